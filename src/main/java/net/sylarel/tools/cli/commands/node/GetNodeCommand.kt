/*
 * Prints the endpoint that ContextService reports as active: "name: address" when the context has
 * a name, otherwise the base address alone.
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.tools.cli.commands.ValidatedCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.exceptions.NoActiveContextException
import net.sylarel.tools.cli.core.services.ContextService

import picocli.CommandLine

internal const val GET_COMMAND_NAME = "get"

@CommandLine.Command(
    name = GET_COMMAND_NAME,
    description = ["Prints the currently active HTTP-RPC endpoint."]
)
class GetNodeCommand constructor(private val contextService: ContextService) : ValidatedCommand() {

    override fun execute(): Int {
        try {
            val current = contextService.currentContext
            val endPointInfo = current.name?.let { " ${current.name}: ${current.baseAddress}" } ?: "${current.baseAddress}"
            output("The active endpoint is ${endPointInfo}")
        } catch (e: NoActiveContextException) {
            output("There is no active endpoint set.")
        }
        return ExitCodes.SUCCESS
    }
}
