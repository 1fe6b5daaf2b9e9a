package net.sylarel.tools.cli.commands

import picocli.CommandLine.ParameterException

/**
 * A command that only groups subcommands. Run without one, it reports that and shows its usage.
 */
abstract class ParentCommand : ValidatedCommand() {
    override fun execute(): Int = throw ParameterException(spec?.commandLine(), "Missing required subcommand")
}
