package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.core.auth.AuthenticationArgs
import net.sylarel.tools.cli.domain.AuthenticationType

/**
 * Encapsulates a given authentication scheme to be used by the CLI.
 *
 * @param TArgs [AuthenticationArgs] encapsulating the minimal set of arguments that uniquely determine that a given authentication scheme
 * is being used.
 */
interface AuthenticationFactory<TArgs : AuthenticationArgs> {

    /** The [AuthenticationType] associated with this authentication scheme. */
    val type: AuthenticationType

    /**
     * Creates a new instance of [Authentication].
     *
     * @param params the parameters of the authentication scheme
     * @return A new instance of [Authentication]
     */
    fun create(params: Map<String, String>): Authentication<TArgs>
}
