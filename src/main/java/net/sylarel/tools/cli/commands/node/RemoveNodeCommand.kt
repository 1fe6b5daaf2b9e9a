/*
 * Defines the CLI subcommand that deletes a stored HTTP RPC endpoint, identified by URL or alias,
 * through the storage service and confirms this on output.
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.tools.cli.commands.ValidatedCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.storage.StorageService
import picocli.CommandLine

@CommandLine.Command(name = "remove",
    description = ["Removes a previously created HTTP RPC endpoint."])
internal class RemoveNodeCommand(private val storageService: StorageService) : ValidatedCommand() {

    @CommandLine.Option(names = ["--endpoint", "-e"], description = ["Url or alias for an existing endpoint to be removed."], required = true)
    lateinit var endpoint: String

    override fun execute(): Int {
        storageService.removeContext(endpoint)
        output("Removed endpoint $endpoint")
        return ExitCodes.SUCCESS
    }

    /**
     * The option is marked required, but an explicit empty value such as --endpoint "" still gets
     * past that check, so it is rejected here as a parameter error.
     */
    override fun validate() {
        if (endpoint.isEmpty()) {
            throw CommandLine.ParameterException(spec?.commandLine(), "Endpoint must be specified.")
        }
    }
}
