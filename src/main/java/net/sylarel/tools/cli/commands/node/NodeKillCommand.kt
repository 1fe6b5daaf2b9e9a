/*
 * Sends a terminate request to the active node without draining pending flows. It then waits for
 * the node to become unreachable by polling its protocol version every 500 ms for up to 30
 * seconds. The command reports SUCCESS whether the loop ends on an IOException or on timeout.
 */
package net.sylarel.tools.cli.commands.node

import java.io.IOException

import net.sylarel.client.rpc.node.NodeLifecycleRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.v5.base.util.contextLogger
import net.sylarel.v5.base.util.seconds

import picocli.CommandLine

internal const val NODE_KILL_COMMAND_NAME = "kill"

@CommandLine.Command(
    name = NODE_KILL_COMMAND_NAME,
    description = ["Instructs the Node to shut itself down as quickly as possible. Once completed, the Node will no longer be reachable " +
            "for communication."]
)
class NodeKillCommand constructor(contextService: ContextService, httpRpcProvider: HttpRpcProvider) :
    HttpRpcCommand(contextService, httpRpcProvider) {

    companion object {
        private val logger = contextLogger()
    }

    override fun execute(): Int {
        val nodeLifecycleRpcOps = getRpcOps(NodeLifecycleRPCOps::class)
        // Pending flows are not drained.
        nodeLifecycleRpcOps.terminate(drainPendingFlows = false)

        val start = System.currentTimeMillis()
        try {
            // The window is measured from the moment terminate returns; each iteration calls
            // getProtocolVersion and then sleeps 500 ms, so there are roughly 60 polls at most.
            while (System.currentTimeMillis() - start < 30.seconds.toMillis()) {
                nodeLifecycleRpcOps.getProtocolVersion()
                if (logger.isDebugEnabled) {
                    logger.debug("The node is still reachable")
                }
                Thread.sleep(500)
            }
        } catch (e: IOException) {
            logger.debug("Expected exception", e)
        }
        return ExitCodes.SUCCESS
    }
}
