/*
 * Defines the picocli "group" subcommand, which asks the node's NodeStatusRPCOps for its network
 * readiness flag and prints "Ready" or "Not Ready". It gets the RPC ops through the HttpRpcCommand
 * base class.
 */
package net.sylarel.tools.cli.commands.healthCheck

import net.sylarel.client.rpc.identity.NodeStatusRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import picocli.CommandLine

const val GROUP_COMMAND_NAME = "group"

@CommandLine.Command(
    name = GROUP_COMMAND_NAME,
    description = ["Checks whether the Node has a reliable connection with MemberLookupService, " +
    "retrieved the list of peers and is able to start processing flows."]
)
class GroupHealthCheckCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider
) : HttpRpcCommand(contextService, httpRpcProvider) {

    override fun execute(): Int {
        val statusRpcOps = getRpcOps(NodeStatusRPCOps::class)
        val readinessStatus = statusRpcOps.networkReadinessStatus
        output("Network ready: ${if (readinessStatus) "Ready" else "Not Ready" }")
        // SUCCESS is returned in both cases, so the exit code does not show readiness and scripts
        // must read the printed line instead.
        return ExitCodes.SUCCESS
    }
}
