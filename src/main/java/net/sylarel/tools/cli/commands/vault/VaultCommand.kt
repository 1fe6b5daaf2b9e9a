/*
 * Groups vault subcommands under the name "vault". Its only registered subcommand is the query
 * command, and the class adds no members.
 */
package net.sylarel.tools.cli.commands.vault

import net.sylarel.tools.cli.commands.ParentCommand
import picocli.CommandLine

const val VAULT_COMMAND_NAME = "vault"

@CommandLine.Command(
    name = VAULT_COMMAND_NAME,
    subcommands = [VaultQueryCommand::class],
    description = ["Allows to query Corda Node's vault and retrieve various types of persistent objects from it."]
)
class VaultCommand : ParentCommand()
