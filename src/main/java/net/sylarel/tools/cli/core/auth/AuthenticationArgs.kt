package net.sylarel.tools.cli.core.auth

import net.sylarel.tools.cli.domain.AuthenticationType

/**
 * Basic interface for specifying authentication-related arguments for a given command.
 */
interface AuthenticationArgs {
    /** The [AuthenticationType] for this set of authentication arguments. */
    val type: AuthenticationType
}
