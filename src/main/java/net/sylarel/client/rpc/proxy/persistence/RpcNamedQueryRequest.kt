package net.sylarel.client.rpc.proxy.persistence

import net.sylarel.v5.base.annotations.CordaSerializable

/**
 * The request object for executing a pre-defined query.
 *
 * @property queryName Name of the query.
 * @property namedParameters Map (key->value) of named parameters, where value is stored as a JSON string.
 * @property postProcessorName Optional name of the post-processor.
 */
@CordaSerializable
data class RpcNamedQueryRequest(
    val queryName: String,
    val namedParameters: Map<String, RpcNamedQueryParameterJson>,
    val postProcessorName: String?
)
