package net.sylarel.client.rpc.flow

import net.sylarel.v5.application.flows.RpcStartFlowRequestParameters
import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
enum class RpcFlowStatus {
    UNKNOWN,
    RUNNING,
    COMPLETED,
    FAILED
}

@CordaSerializable
data class RpcStartFlowRequest(val flowName: String, val clientId: String, val parameters: RpcStartFlowRequestParameters)

@CordaSerializable
data class RpcStateMachineRunId(val uuid: String)

@CordaSerializable
data class RpcStartFlowResponse(val clientId: String, val flowId: RpcStateMachineRunId)

/** [resultJson] is null while the flow runs, and when it failed. */
@CordaSerializable
data class RpcFlowOutcomeResponse(val status: RpcFlowStatus, val resultJson: String? = null)

/** A flow that is running on the node. */
@CordaSerializable
class RpcActiveFlow
