package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.core.auth.AuthenticationArgs
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.domain.PreAuthenticationResult
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig

/**
 * Provides an interface for carrying out authentication.
 *
 * @param TArgs [AuthenticationArgs] encapsulating the minimal set of arguments that uniquely determine that a given authentication scheme
 * is being used.
 */
interface Authentication<TArgs : AuthenticationArgs> {
    /** Does the pre-authentication for the specific scheme. */
    fun preAuthenticate(context: Context): PreAuthenticationResult

    /**
     * Builds the HTTP-RPC client configuration for this scheme; args may be null, so
     * implementations must handle their absence.
     */
    fun configure(context: Context, args: TArgs?): HttpRpcClientConfig
}
