/*
 * Declares the nodestatus HTTP RPC resource, which reports whether the node is ready for flows and
 * returns its version and CorDapp details.
 */
package net.sylarel.client.rpc.identity

import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

@HttpRpcResource(
    name = "NodeStatusRPCOps",
    description = "Reports the status of the node",
    path = "nodestatus"
)
interface NodeStatusRPCOps : RPCOps {

    /** Whether the node can reach its network and start processing flows. */
    @get:HttpRpcGET(description = "Returns whether the node is ready to process flows.")
    val networkReadinessStatus: Boolean

    @HttpRpcGET(description = "Returns the node's version and its CorDapps.")
    fun getNodeDiagnosticInfo(): RpcNodeDiagnosticInfo
}
