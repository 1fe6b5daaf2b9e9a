/*
 * Declares the endpoint parent command. Picocli dispatches to its nine subcommands, which add,
 * list, remove, select and show stored endpoints or query and stop the active node.
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.tools.cli.commands.ParentCommand

import picocli.CommandLine

internal const val ENDPOINT_COMMAND_NAME = "endpoint"

@CommandLine.Command(
    name = ENDPOINT_COMMAND_NAME,
    subcommands = [
        AddNodeCommand::class,
        ListNodesCommand::class,
        RemoveNodeCommand::class,
        SetNodeCommand::class,
        GetNodeCommand::class,
        ListConfigNodeCommand::class,
        NodeInfoCommand::class,
        NodeShutdownCommand::class,
        NodeKillCommand::class
    ],
    description = [
        "Performs operations on HTTP RPC endpoints. HTTP RPC endpoints should be created first before any subsequent commands executed on them."])
class NodeCommand : ParentCommand()
