package net.sylarel.client.rpc.proxy.persistence

import net.sylarel.v5.base.annotations.CordaSerializable

/**
 * An item of a named query response.
 *
 * @property json JSON Representation of the item.
 */
@CordaSerializable
data class RpcNamedQueryResponseItem(val json:String)
