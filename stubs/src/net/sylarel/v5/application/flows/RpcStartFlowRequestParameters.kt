// Stand-in for the node platform's library (not available here): a flow's start parameters as JSON.
package net.sylarel.v5.application.flows

data class RpcStartFlowRequestParameters(val parametersInJson: String)
