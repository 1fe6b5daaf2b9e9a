package net.sylarel.client.rpc.node

import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.api.annotations.HttpRpcGET
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcRequestBodyParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

/**
 * The path is part of every endpoint URL in this resource; changing it breaks existing HTTP
 * clients.
 */
@HttpRpcResource(
    name = "NodeLifecycleRPCOps",
    description = "Various operations related which apply to the lifecycle of the node",
    path = "nodelifecycle")
/**
 * drainPendingFlows is optional in the request body and defaults to false in Kotlin, so a bare
 * terminate call does not drain flows.
 */
interface NodeLifecycleRPCOps : RPCOps {

    /**
     * Returns node configuration as a Base64 encoded JSON string.
     */

    @HttpRpcGET(title = "Obtains node configuration as a Base64 encoded JSON string")
    fun getNodeConfiguration(): String

    /**
     * Terminates the node.
     *
     * Optionally the node drains pending flows before exiting.
     */
    @HttpRpcPOST
    fun terminate(
        @HttpRpcRequestBodyParameter(description = "Whether the node should drain pending flows before exiting", required = false)
        drainPendingFlows: Boolean = false
    )

    /**
     * Returns whether the node has started its shutdown sequence.
     */
    @HttpRpcGET(title = "Returns whether node has started shutdown sequence")
    fun isWaitingForShutdown(): Boolean
}
