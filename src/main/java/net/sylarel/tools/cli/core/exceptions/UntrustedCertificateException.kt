package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when rejecting an invalid (e.g. untrusted) certificate.
 *
 * When thrown, the CLI will exit with an exit code of [ExitCodes.UNTRUSTED_CERT].
 *
 * @param message the exception message.
 */
class UntrustedCertificateException(message: String) : CordaCliException(message) {
    /**
     * Exit code 4 separates certificate rejection from other failures for calling scripts.
     */
    override val exitCode = ExitCodes.UNTRUSTED_CERT
}
