package net.sylarel.tools.cli.core.services.auth

import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context

/**
 * Retrieves available authentication configurations for the Corda REST Endpoint.
 */
interface AuthConfigRetriever {

    /**
     * Retrieve a map of supported authentication types and their parameters.
     *
     * @param context The [Context] to be used.
     * @return Map of [AuthenticationType]s to [Map]s of parameter names to values.
     */
    fun fetchSupportedAuthentications(context: Context): Map<AuthenticationType, Map<String, String>>
}
