package net.sylarel.tools.cli.core.services

import kong.unirest.UnirestInstance
import net.sylarel.tools.cli.domain.Context

/** Is responsible for managing trust with the Corda REST Endpoint. */
interface CertificateService {

    /**
     * Ensures trusted communication with the Corda REST Endpoint.
     *
     * @param context The context to be used to execute the command.
     */
    fun ensureCertificateTrust(context: Context)

    /** Configures the given [unirest] instance for communication with the endpoint of the given [context]. */
    fun configureUnirest(context: Context, unirest: UnirestInstance)
}
