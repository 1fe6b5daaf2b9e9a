/*
 * Defines the top command, corda-node-cli, which only groups the node, flow, vault and health
 * check subcommands; run alone it fails through ParentCommand with a missing-subcommand error.
 */
package net.sylarel.tools.cli.commands

import net.sylarel.tools.cli.commands.flow.FlowCommand
import net.sylarel.tools.cli.commands.healthCheck.HealthCheckCommand
import net.sylarel.tools.cli.commands.node.NodeCommand
import net.sylarel.tools.cli.commands.vault.VaultCommand
import picocli.CommandLine.Command

/**
 * The root command; it owns the [net.sylarel.tools.cli.commands.mixin.LoggingMixin] that counts.
 */
@Command(
    name = "corda-node-cli",
    subcommands = [NodeCommand::class, FlowCommand::class, VaultCommand::class, HealthCheckCommand::class],
    description = ["Command line client for the HTTP RPC API of a Corda Node."]
)
class CordaCommand : ParentCommand()
