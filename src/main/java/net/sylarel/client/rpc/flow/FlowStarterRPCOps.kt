/*
 * Declares the flowstarter HTTP RPC resource that the flow commands reach through getRpcOps. It
 * reads the names of startable flows, starts a flow from an RpcStartFlowRequest and reads a flow's
 * outcome. The outcome can be looked up by the flow id returned on start or by the client id the
 * caller chose.
 */
package net.sylarel.client.rpc.flow

import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPathParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcRequestBodyParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

@HttpRpcResource(
    name = "FlowStarterRPCOps",
    description = "Starts flows and reads their outcome",
    path = "flowstarter"
)
interface FlowStarterRPCOps : RPCOps {

    /**
     * No path is given, so the call goes to the lower-cased method name; the logging test sees a
     * request to flowstarter/registeredflows.
     */
    @HttpRpcGET(description = "Returns the names of the flows that can be started.")
    fun registeredFlows(): List<String>

    @HttpRpcPOST(description = "Starts a flow.")
    fun startFlow(
        @HttpRpcRequestBodyParameter(description = "The flow to start, its client id and parameters.")
        requestBody: RpcStartFlowRequest
    ): RpcStartFlowResponse

    /**
     * The {flowid} segment is filled from flowId through the matching path-parameter name.
     */
    @HttpRpcGET(path = "flowoutcome/{flowid}", description = "Returns the outcome of the flow with the given flow id.")
    fun getFlowOutcome(
        @HttpRpcPathParameter(name = "flowid", description = "The flow id.")
        flowId: String
    ): RpcFlowOutcomeResponse

    @HttpRpcGET(path = "flowoutcomeforclientid/{clientid}", description = "Returns the outcome of the flow with the given client id.")
    fun getFlowOutcomeForClientId(
        @HttpRpcPathParameter(name = "clientid", description = "The client id.")
        clientId: String
    ): RpcFlowOutcomeResponse
}
