package net.sylarel.tools.cli.core.services

import net.sylarel.tools.cli.core.auth.AuthenticationArgs
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.domain.PreAuthenticationResult
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig

/** Is responsible for pre-authenticating with the Corda REST Endpoint given the passed arguments. */
interface AuthenticationService {

    /**
     * Pre-authenticates with the Corda REST Endpoint using the given [args].
     *
     * @param context The context to be used to execute the command.
     * @param args The provided args.
     * @return A [PreAuthenticationResult] container with the pre-authentication result information.
     */
    fun <TArgs : AuthenticationArgs> preAuthenticate(context: Context, args: TArgs?): PreAuthenticationResult?

    /**
     * Configure HTTP-RPC using corda authentication mechanism
     *
     * @param context The context to be used to execute the command.
     * @param args The provided args.
     */
    fun <TArgs : AuthenticationArgs> configure(context: Context, args: TArgs?): HttpRpcClientConfig
}
