package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when the CLI could not detect an authentication type to be used for communication with the Corda REST
 * Endpoint.
 *
 * When thrown, the CLI will exit with an exit code of [ExitCodes.NO_AUTHENTICATION].
 *
 * @param message the exception message.
 */
class NoAuthenticationException(message: String) : CordaCliException(message) {
    /**
     * A getter with no backing field rather than an initialised property; it always yields
     * NO_AUTHENTICATION (2).
     */
    override val exitCode: Int
        get() = ExitCodes.NO_AUTHENTICATION
}
