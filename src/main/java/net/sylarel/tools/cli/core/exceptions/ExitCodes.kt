package net.sylarel.tools.cli.core.exceptions

/** Object with the standardised process exit codes that this CLI uses to report error conditions to the shell. */
object ExitCodes {

    /** Successful call. */
    const val SUCCESS = 0

    /** Call failed with either an unspecified client-side or server-side exception. */
    const val FAILURE = 1

    /** The CLI was unable to detect an authentication type to be used for communication with the Corda REST Endpoint. */
    const val NO_AUTHENTICATION = 2

    /** The CLI was unable to contact the Corda REST Endpoint. */
    const val ENDPOINT_UNREACHABLE = 3

    /** A security certificate was not trusted, i.e. untrusted or was an invalid certificate. */
    const val UNTRUSTED_CERT = 4

    /** The CLI was unable to determine which authentication type to use for the given command. */
    const val AMBIGUOUS_AUTHENTICATION = 5
}
