/*
 * Defines the flow command group, which runs no logic itself and dispatches to start, status and
 * list.
 */
package net.sylarel.tools.cli.commands.flow

import net.sylarel.tools.cli.commands.ParentCommand
import picocli.CommandLine.Command

@Command(
    name = "flow",
    subcommands = [FlowStartCommand::class, FlowStatusCommand::class, FlowListCommand::class],
    description = ["Starts flows and reads their status."]
)
class FlowCommand : ParentCommand()
