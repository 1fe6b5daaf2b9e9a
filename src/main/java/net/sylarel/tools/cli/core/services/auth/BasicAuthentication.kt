/*
 * Username and password authentication: nothing is prepared in advance, and configuring copies the
 * credentials from args into the client config.
 */
package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.core.auth.BasicAuthenticationArgs
import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.domain.PreAuthenticationResult
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig
import picocli.CommandLine

const val CREDENTIALS_MISSING_MSG = "UserName/Password are expected for Basic Authentication"

class BasicAuthentication : Authentication<BasicAuthenticationArgs> {
    /**
     * Only the type is returned, with no username or cache data, since Basic has no interactive
     * step.
     */
    override fun preAuthenticate(context: Context): PreAuthenticationResult {
        return PreAuthenticationResult(AuthenticationType.Basic)
    }

    override fun configure(context: Context, args: BasicAuthenticationArgs?): HttpRpcClientConfig {
        // Missing credentials are reported through picocli's InitializationException rather than a
        // domain exception.
        if (args == null) {
            throw CommandLine.InitializationException(CREDENTIALS_MISSING_MSG)
        }

        return HttpRpcClientConfig()
            .username(args.username)
            .password(args.password)
    }

}
