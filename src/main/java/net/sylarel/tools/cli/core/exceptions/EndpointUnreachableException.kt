package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when the CLI cannot contact an RPC endpoint.
 *
 * When thrown, the CLI will exit with an exit code of [ExitCodes.ENDPOINT_UNREACHABLE].
 *
 * @param message the exception message.
 */
class EndpointUnreachableException(message: String) : CordaCliException(message) {
    /**
     * Exit code 3 lets scripts report connectivity failures separately from other errors.
     */
    override val exitCode = ExitCodes.ENDPOINT_UNREACHABLE
}
