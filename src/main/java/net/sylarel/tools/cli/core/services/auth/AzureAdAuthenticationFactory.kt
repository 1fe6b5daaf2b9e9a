/*
 * Builds an AzureAdAuthentication from an endpoint's parameter map, using client_id, realm as the
 * authority, and scope split on spaces, so "a b" becomes {a, b}; getValue throws when any of these
 * keys is missing.
 */
package net.sylarel.tools.cli.core.services.auth

import java.io.PrintWriter
import net.sylarel.tools.cli.core.auth.AzureAdArgs
import net.sylarel.tools.cli.domain.AuthenticationType

class AzureAdAuthenticationFactory(
    private val output: () -> PrintWriter
) : AuthenticationFactory<AzureAdArgs> {

    override val type = AuthenticationType.AzureAd

    override fun create(params: Map<String, String>): Authentication<AzureAdArgs> {
        val clientId = params.getValue("client_id")
        val authority = params.getValue("realm")
        val scope = params.getValue("scope").split(" ").toSet()
        return AzureAdAuthentication(clientId, authority, scope, output)
    }
}
