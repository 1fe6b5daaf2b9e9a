/*
 * Defines the "healthCheck" parent command, which only groups subcommands and has no behaviour of
 * its own; "group" is its only subcommand.
 */
package net.sylarel.tools.cli.commands.healthCheck

import net.sylarel.tools.cli.commands.ParentCommand
import picocli.CommandLine

const val HEALTH_CHECK_COMMAND_NAME = "healthCheck"

@CommandLine.Command(
        name = HEALTH_CHECK_COMMAND_NAME,
        subcommands = [
            GroupHealthCheckCommand::class
        ],
        description = ["Performs health check operations on HTTP RPC endpoints."]
)
class HealthCheckCommand : ParentCommand()
