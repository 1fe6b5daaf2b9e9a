/*
 * Implements flow list: it fetches the startable flow names from the node chosen by the context
 * and prints one per line.
 */
package net.sylarel.tools.cli.commands.flow

import net.sylarel.client.rpc.flow.FlowStarterRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import picocli.CommandLine.Command

@Command(
    name = "list",
    description = ["Lists the flows that can be started, one a line."]
)
class FlowListCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider
) : HttpRpcCommand(contextService, httpRpcProvider) {

    /**
     * Errors from the RPC call are not caught here and propagate out of execute.
     */
    override fun execute(): Int {
        getRpcOps(FlowStarterRPCOps::class).registeredFlows().forEach { output(it) }
        return ExitCodes.SUCCESS
    }
}
