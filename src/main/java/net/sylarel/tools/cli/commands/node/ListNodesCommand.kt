/*
 * Prints every endpoint held in storage, one per line in the order getContexts returns them, as
 * "name: baseAddress".
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.tools.cli.commands.ValidatedCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.storage.StorageService

import picocli.CommandLine

internal const val LIST_NODES_COMMAND_NAME = "list"

@CommandLine.Command(
    name = LIST_NODES_COMMAND_NAME,
    description = ["Lists previously created HTTP RPC endpoints along with their aliases."]
)
class ListNodesCommand constructor(private val storageService: StorageService) : ValidatedCommand() {

    override fun execute(): Int {
        storageService.getContexts().forEach {
            // A context stored without a name prints the literal text null before the colon.
            output("${it.name}: ${it.baseAddress}")
        }
        return ExitCodes.SUCCESS
    }
}
