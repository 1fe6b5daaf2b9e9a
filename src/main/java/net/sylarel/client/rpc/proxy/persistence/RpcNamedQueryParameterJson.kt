package net.sylarel.client.rpc.proxy.persistence

import net.sylarel.v5.base.annotations.CordaSerializable

/**
 * Named parameter value as a JSON string.
 *
 * @property parametersInJson JSON Representation of the parameter.
 */
@CordaSerializable
data class RpcNamedQueryParameterJson(val parametersInJson: String)
