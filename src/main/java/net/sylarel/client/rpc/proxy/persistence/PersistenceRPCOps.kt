package net.sylarel.client.rpc.proxy.persistence

import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.base.stream.DurableCursorBuilder
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcRequestBodyParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

/**
 * The Persistence RPC Ops interface.
 */
@HttpRpcResource(
    name = "PersistenceRPCOps",
    description = "Persistence APIs",
    path = "persistence"
)
/**
 * Results come as a DurableCursorBuilder, so callers read them through a cursor rather than
 * getting them all in one reply.
 */
interface PersistenceRPCOps : RPCOps {
    /**
     * Executes a pre-defined named query.
     *
     * @param request The request details including the name of the query and the named parameters.
     * @return a [DurableCursorBuilder] over the query results.
     */
    @HttpRpcPOST(description = "Execute a pre-defined named query")
    fun query(
        @HttpRpcRequestBodyParameter(
            description = "Request object containing information to execute a pre-defined named query",
            required = true
        ) request: RpcNamedQueryRequest
    ): DurableCursorBuilder<RpcNamedQueryResponseItem>
}
