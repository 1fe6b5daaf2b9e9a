package net.sylarel.client.rpc.proxy

import net.sylarel.client.rpc.flow.RpcActiveFlow
import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPathParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

/**
 * The path keeps the interface's mixed-case name, and no resource name or description is given.
 */
@HttpRpcResource(
    path = "FlowManagerRPCOps"
)
interface FlowManagerRPCOps : RPCOps {
    /**
     * Returns a [Set] of [RpcActiveFlow] representing the active flows.
     *
     * @return [Set] of [RpcActiveFlow] containing the active flows.
     */
    @HttpRpcGET
    fun listActive(): Set<RpcActiveFlow>

    /**
     * Attempts to end a flow, if possible.
     *
     * @param flowId Flow ID for a previously started flow.
     * @return Whether the flow was stopped.
     */
    @HttpRpcPOST(
        path = "killflow/{flowid}"
    )
    /**
     * The {flowid} placeholder must match the path parameter name exactly, or flowId is not bound
     * from the URL.
     */
    fun killFlow(
        @HttpRpcPathParameter(
            name = "flowid",
            description = "Flow ID for a previously started flow"
        )
        flowId: String
    ): Boolean

    fun dumpCheckpoints()
}
