/*
 * Authenticates against AzureAD through the MSAL4J public client using the device code flow, and
 * keeps MSAL's token cache in the Context. Each entry point builds a fresh PublicClientApplication
 * wired to a PersistentCacheAspect. That aspect loads the cache from context.authenticationData
 * before MSAL reads it and writes it back afterwards. preAuthenticate always runs the interactive
 * device code flow and reports the signed-in user together with the serialized cache. configure
 * first tries a cached account silently, falls back to the device code flow, and returns a client
 * config carrying the resulting ID token as its bearer token.
 */
package net.sylarel.tools.cli.core.services.auth

import com.microsoft.aad.msal4j.DeviceCode
import com.microsoft.aad.msal4j.DeviceCodeFlowParameters
import com.microsoft.aad.msal4j.IAuthenticationResult
import com.microsoft.aad.msal4j.ITokenCacheAccessAspect
import com.microsoft.aad.msal4j.ITokenCacheAccessContext
import com.microsoft.aad.msal4j.MsalClientException
import com.microsoft.aad.msal4j.MsalServiceException
import com.microsoft.aad.msal4j.PublicClientApplication
import com.microsoft.aad.msal4j.SilentParameters
import java.io.PrintWriter
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Consumer
import net.sylarel.tools.cli.core.auth.AzureAdArgs
import net.sylarel.tools.cli.core.exceptions.CordaCliException
import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.domain.PreAuthenticationResult
import net.sylarel.v5.base.util.contextLogger
import net.sylarel.v5.base.util.debug
import net.sylarel.v5.base.util.minutes
import net.sylarel.v5.base.util.seconds
import net.sylarel.v5.httprpc.client.auth.credentials.BearerTokenProvider
import net.sylarel.v5.httprpc.client.config.HttpRpcClientConfig

/**
 * Authentication implementation using AzureAD
 */
@Suppress("Unused")
class AzureAdAuthentication(
    private val clientId: String,
    private val authority: String,
    private val scope: Set<String>,
    private val output: () -> PrintWriter
) : Authentication<AzureAdArgs> {

    companion object {
        /**
         * Bounds the wait for MSAL to list cached accounts in configure.
         */
        private val ACC_TIMEOUT = 30.seconds
        // Long timeout to allow time for the users to log into their account
        private val TOKEN_TIMEOUT = 3.minutes
        /**
         * Shared message for every token wait that times out, both silent and interactive.
         */
        const val TOKEN_ERR_MSG =
            "Failed to get a positive token response from AzureAD in time, please try again later."
        private val logger = contextLogger()
    }

    /**
     * Responsible for storing/caching auth token in a persistent store
     */
    private class PersistentCacheAspect(private val context: Context) : ITokenCacheAccessAspect {
        /**
         * Replaces the in-memory cache with the serialized data held by the context; when the
         * context has none, the cache is left as MSAL built it.
         */
        override fun beforeCacheAccess(ctx: ITokenCacheAccessContext) {
            val authenticationData = context.authenticationData
            authenticationData?.let(ctx.tokenCache()::deserialize)
        }

        override fun afterCacheAccess(ctx: ITokenCacheAccessContext) {
            // Stores the whole serialized cache back on the context after every access, so tokens
            // obtained here end up in context.authenticationData.
            context.authenticationData = ctx.tokenCache().serialize()
        }
    }

    override fun preAuthenticate(context: Context): PreAuthenticationResult {
        val cacheAspect =
            PersistentCacheAspect(context)
        val app = PublicClientApplication
            .builder(clientId)
            .authority(authority)
            .setTokenCacheAccessAspect(cacheAspect)
            .build()
        val result = tryAcquireToken(app)
        // The context data is read after tryAcquireToken, so it holds the cache that the
        // after-access callback just wrote.
        return PreAuthenticationResult(AuthenticationType.AzureAd, result.account().username(),
            context.authenticationData)
    }

    override fun configure(context: Context, args: AzureAdArgs?): HttpRpcClientConfig {
        val cacheAspect =
            PersistentCacheAspect(context)
        val app = PublicClientApplication
            .builder(clientId)
            .authority(authority)
            .setTokenCacheAccessAspect(cacheAspect)
            .build()

        val account = try {
            // singleOrNull treats both zero and several cached accounts as unauthenticated, which
            // leads to the device code flow below.
            val accounts = app.accounts.get(ACC_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)
            accounts.singleOrNull()
        } catch (e: TimeoutException) {
            logger.debug { "Timed out when retrieving accounts" }
            // fallback on the user being unauthenticated
            null
        }

        val idToken = if (account == null) {
            tryAcquireToken(app).idToken()
        } else {
            try {
                // Looks for a token for the cached account without user interaction, waiting up to
                // TOKEN_TIMEOUT; a timeout here is reported to the user rather than falling back
                // to sign-in.
                app.acquireTokenSilently(SilentParameters.builder(scope).account(account).build())
                    .get(TOKEN_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS).idToken()
            } catch (e: TimeoutException) {
                logger.debug { "Timed out when retrieving token silently" }
                throw CordaCliException(TOKEN_ERR_MSG)
            } catch (e: ExecutionException) {
                // we had a user and cached auth info but no longer have a valid token
                // so now we need to log in
                if (logger.isDebugEnabled) {
                    logger.debug("Unable to retrieve token silently, trying to acquire it.", e)
                }
                tryAcquireToken(app).idToken()
            }
        }
        // The provider returns the ID token captured at this point; it is not renewed for later
        // requests made with this config.
        return HttpRpcClientConfig().bearerToken(
            object: BearerTokenProvider {
                override val token: String
                    get() = idToken
            }
        )
    }

    private fun tryAcquireToken(app: PublicClientApplication): IAuthenticationResult {
        logger.debug { "Acquiring token using one time code" }
        try {
            // Blocks for up to TOKEN_TIMEOUT while the user completes sign-in; the consumer prints
            // MSAL's instruction message to whatever writer output() returns at that moment.
            return app.acquireToken(
                DeviceCodeFlowParameters.builder(scope, Consumer { d: DeviceCode -> output().println(d.message()) })
                .build()
            ).get(TOKEN_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS)
        } catch (e: ExecutionException) {
            // MSAL failures arrive wrapped by the future: service errors keep their own message,
            // client-side errors get a generic message, and anything else is rethrown unchanged.
            val cause = e.cause
            if (cause is MsalServiceException) {
                throw CordaCliException(cause.message!!, cause)
            }
            if (cause is MsalClientException) {
                throw CordaCliException("Unexpected error while authenticating with AzureAD", cause)
            }
            throw e
        } catch (e: TimeoutException) {
            logger.debug { "Timed out when acquiring token" }
            throw CordaCliException(TOKEN_ERR_MSG)
        }
    }

}
