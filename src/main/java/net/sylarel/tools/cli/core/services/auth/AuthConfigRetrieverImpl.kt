/*
 * Discovers which authentication schemes the endpoint accepts by sending a GET to a fixed probe
 * path and parsing the WWW-Authenticate headers it returns. A new Unirest instance is set up by
 * the certificate service before the request, and Unirest failures become
 * EndpointUnreachableException.
 */
package net.sylarel.tools.cli.core.services.auth

import kong.unirest.Config
import kong.unirest.UnirestException
import kong.unirest.UnirestInstance
import net.sylarel.tools.cli.core.exceptions.EndpointUnreachableException
import net.sylarel.tools.cli.core.services.CertificateService
import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context
import net.sylarel.v5.base.util.contextLogger

/** Default implementation of the [AuthConfigRetriever] interface. */
class AuthConfigRetrieverImpl constructor(
    private val certificateService: CertificateService
) : AuthConfigRetriever {

    companion object {

        /**
         * Clean, no authentication path that can be used to "probe" available schemes.
         */
        private const val PROBE_PATH = "/flowstarter/registeredflows"

        private val logger = contextLogger()
    }

    override fun fetchSupportedAuthentications(context: Context): Map<AuthenticationType, Map<String, String>> {
        logger.info("Fetching supported authentication methods")
        val url = "${context.baseAddress}$PROBE_PATH"
        try {
            // A fresh instance per call, and configureUnirest must run before get so that the
            // certificate setup applies to this request.
            val unirest = UnirestInstance(Config())
            logger.debug("Configuring before request.")
            certificateService.configureUnirest(context, unirest)

            logger.debug("Making request to $url.")
            val response = unirest.get(url).asEmpty()

            return if (response.headers.containsKey("WWW-Authenticate"))
                // Scheme names come back lowercased from the parser, so "Bearer" matches here.
                // Bearer keeps its parsed params, basic drops them, and other schemes map to null
                // and are filtered out. If two values give the same type, toMap keeps the last
                // one.
                response.headers.get("WWW-Authenticate").mapNotNull {
                    val auth = AuthParamParser.parse(it)
                    when (auth.scheme) {
                        "bearer" -> AuthenticationType.AzureAd to auth.params
                        "basic" -> AuthenticationType.Basic to emptyMap<String, String>()
                        else -> null
                    }
                }.toMap()
            else {
                // A response without the header yields an empty map, not an exception.
                logger.error("Could not find www-authenticate header.")
                emptyMap()
            }
        } catch (e: UnirestException) {
            val msg = "Unable to fetch authentication methods from URL: $url"
            logger.error(msg, e)
            throw EndpointUnreachableException(msg)
        }
    }
}
