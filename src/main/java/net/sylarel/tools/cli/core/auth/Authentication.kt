package net.sylarel.tools.cli.core.auth

/**
 * Provides access to authentication arguments that uniquely identify the authentication scheme to be used for a given command.
 */
interface Authentication {
    /** The authentication-related arguments provided for this command. */
    val authenticationArgs: AuthenticationArgs?
}
