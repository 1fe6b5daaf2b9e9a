package net.sylarel.tools.cli.core.auth

/**
 * Basic interface for specifying basic authentication-related arguments for a given command.
 */
interface BasicAuthenticationArgs : AuthenticationArgs {
    /** The username argument. */
    var username: String

    /** The password argument. */
    var password: String
}
