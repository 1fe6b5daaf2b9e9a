/*
 * Chooses which authentication a request to an endpoint uses, then hands the work to it. Both
 * entry points ask authConfigRetriever for the endpoint's supported types, a map from
 * AuthenticationType to that type's parameters. They then find the factory in authentications with
 * the matching type and build an Authentication from those parameters. preAuthenticate picks the
 * type from that map and the caller's args. configure takes the type from args, or else from the
 * one stored on the Context, and checks that the endpoint still lists it.
 */
package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.core.auth.AuthenticationArgs
import net.sylarel.tools.cli.core.exceptions.AmbiguousAuthenticationException
import net.sylarel.tools.cli.core.exceptions.NoAuthenticationException
import net.sylarel.tools.cli.core.services.AuthenticationService
import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.domain.PreAuthenticationResult
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig

@Suppress("Unused")
class AuthenticationServiceImpl(
    private val authentications: List<AuthenticationFactory<*>>,
    private val authConfigRetriever: AuthConfigRetriever
) : AuthenticationService {

    override fun <TArgs : AuthenticationArgs> preAuthenticate(
        context: Context,
        args: TArgs?
    ): PreAuthenticationResult? {
        val supportedAuthenticationTypes = authConfigRetriever.fetchSupportedAuthentications(context)
        if (supportedAuthenticationTypes.isEmpty()) {
            throw NoAuthenticationException("The endpoint has no authentication methods configured.")
        }
        // With several supported types the caller must name one; with exactly one, args may be
        // null and that single type is used.
        if (supportedAuthenticationTypes.size > 1 && args == null) {
            throw AmbiguousAuthenticationException("The endpoint supports multiple types of authentication, please specify the preferred one.")
        }
        val (authenticationType, parameters) = getPreferredPreAuth(supportedAuthenticationTypes, args)
        // find takes the first factory with a matching type, so later duplicates are ignored; when
        // no factory matches, the whole call returns null instead of throwing.
        val authentication = authentications.find { it.type == authenticationType }
        return authentication?.create(parameters ?: emptyMap())?.preAuthenticate(context)
    }

    override fun <TArgs : AuthenticationArgs> configure(context: Context, args: TArgs?): HttpRpcClientConfig {
        val auth = determineAuthentication(
            context, args)
        return auth.configure(context, args)
    }

    /**
     * Determine the requested or preferred authentication method
     */
    private fun <TArgs : AuthenticationArgs> determineAuthentication(
        context: Context,
        args: TArgs?
    ): Authentication<TArgs> {
        // An explicit type in args wins over the type cached on the context; for example, args of
        // type Basic with a context holding AzureAd configures Basic.
        val authenticationType = args?.type ?: context.authenticationType
        if (authenticationType != null) {
            return authentications.find { it.type == authenticationType }
                ?.let { factory ->
                    @Suppress("unchecked_cast") val preferredFactory = factory as AuthenticationFactory<TArgs>
                    val supportedAuthentication =
                        authConfigRetriever.fetchSupportedAuthentications(context)
                    // Supported types are fetched again here, so a type cached on the context that
                    // the endpoint no longer lists is rejected rather than used.
                    if (supportedAuthentication.containsKey(authenticationType)) {
                        val authenticationParameters = supportedAuthentication.getValue(authenticationType)
                        preferredFactory.create(authenticationParameters)
                    } else {
                        throw NoAuthenticationException("Cached or requested authentication method not supported by endpoint.")
                    }
                } ?: throw NoAuthenticationException("Cached or requested authentication method not found")
        } else {
            throw NoAuthenticationException("Could not authenticate request.")
        }
    }

    private fun <TArgs : AuthenticationArgs> getPreferredPreAuth(supportedAuthenticationTypes: Map<AuthenticationType, Map<String, String>>,
                                            args: TArgs?): Pair<AuthenticationType, Map<String, String>?> {
        return if(supportedAuthenticationTypes.size > 1) {
            // This cannot be null, because preAuthenticate already threw when more than one type
            // is supported and args is null.
            args!!
            if (supportedAuthenticationTypes.containsKey(args.type)) {
                args.type to supportedAuthenticationTypes[args.type]
            } else {
                throw NoAuthenticationException("The endpoint has no authentication method configured for ${args.type}.")
            }
        } else {
            // With a single supported type args is optional, but if given it must name that type.
            if(args != null && !supportedAuthenticationTypes.containsKey(args.type)){
                throw NoAuthenticationException("The endpoint has no authentication method configured for ${args.type}.")
            } else {
                // The map has exactly one entry here because the caller rejected the empty case,
                // so single() returns it; for example, a map holding only Basic with empty
                // parameters yields Basic paired with that empty map.
                supportedAuthenticationTypes.keys.single() to supportedAuthenticationTypes.values.single()
            }
        }
    }
}
