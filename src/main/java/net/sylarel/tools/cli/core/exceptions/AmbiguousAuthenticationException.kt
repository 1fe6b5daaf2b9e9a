package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when the CLI cannot determine which authentication type to use for a given command.
 *
 * When thrown, the CLI will exit with an exit code of [ExitCodes.AMBIGUOUS_AUTHENTICATION].
 *
 * @param message the exception message.
 */
class AmbiguousAuthenticationException(message: String) : CordaCliException(message) {
    /**
     * Overrides the default FAILURE so the shell can tell ambiguous authentication apart from
     * other errors.
     */
    override val exitCode = ExitCodes.AMBIGUOUS_AUTHENTICATION
}
