/*
 * Defines the CLI subcommand that asks the connected node to shut down, passing the drain flag
 * from the command line to the lifecycle RPC interface.
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.client.rpc.node.NodeLifecycleRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import picocli.CommandLine

const val NODE_SHUTDOWN_COMMAND_NAME = "shutdown"

@CommandLine.Command(
    name = NODE_SHUTDOWN_COMMAND_NAME,
    description = ["Instructs the Node to shut itself down. Once completed, the Node will no longer be reachable for communication."]
)
class NodeShutdownCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider
) : HttpRpcCommand(contextService, httpRpcProvider) {

    /**
     * Without the flag the option keeps its false default, so terminate is asked not to drain
     * pending flows.
     */
    @CommandLine.Option(names = ["-d", "--drainFlows"], description = ["Whether pending flows should be drained before Node completes shutdown sequence."])
    var drainFlows: Boolean = false

    override fun execute(): Int {
        val rpcOps = getRpcOps(NodeLifecycleRPCOps::class)
        // The command returns SUCCESS once terminate returns; any exception from the RPC call
        // leaves execute without a result.
        rpcOps.terminate(drainFlows)
        return ExitCodes.SUCCESS
    }
}
