/*
 * Registers Basic authentication; create ignores the endpoint's parameters and returns a new
 * BasicAuthentication on each call.
 */
package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.core.auth.BasicAuthenticationArgs
import net.sylarel.tools.cli.domain.AuthenticationType

class BasicAuthenticationFactory : AuthenticationFactory<BasicAuthenticationArgs> {

    override val type = AuthenticationType.Basic
    override fun create(params: Map<String, String>): Authentication<BasicAuthenticationArgs> {
        return BasicAuthentication()
    }
}
