package net.sylarel.tools.cli.core.services.impl

import java.io.InputStream
import java.io.PrintWriter
import kong.unirest.Config
import kong.unirest.UnirestException
import kong.unirest.UnirestInstance
import kong.unirest.apache.ApacheClient
import net.sylarel.tools.cli.core.exceptions.EndpointUnreachableException
import net.sylarel.tools.cli.core.exceptions.UntrustedCertificateException
import net.sylarel.tools.cli.core.services.CertificateService
import net.sylarel.tools.cli.domain.Context
import org.apache.http.conn.ssl.NoopHostnameVerifier
import org.apache.http.conn.ssl.SSLConnectionSocketFactory
import org.apache.http.conn.ssl.TrustAllStrategy
import org.apache.http.impl.client.CloseableHttpClient
import org.apache.http.impl.client.HttpClients
import org.apache.http.ssl.SSLContexts
import javax.net.ssl.HostnameVerifier

/**
 * An implementation of the [CertificateService] which allows for trusting and saving of certificates.
 *
 * @param input An [InputStream] to prompt a user.
 * @param out A [PrintWriter] to echo messages back to a user.
 */
class CertificateServiceImpl(
    private val input: () -> InputStream,
    private val out: () -> PrintWriter
) : CertificateService {

    override fun configureUnirest(context: Context, unirest: UnirestInstance) {
        // A built client keeps its settings, so it is dropped first, with the last endpoint's options.
        unirest.config().shutDown(true)
        if (context.ignoreSsl) {
            unirest.config().verifySsl(false)
            unirest.config().hostnameVerifier(NoopHostnameVerifier())
        } else if (context.baseAddress.startsWith("https")) {
            val httpclient = createHttpClient(ContextHostnameVerifier(context))
            unirest.config().httpClient { ApacheClient.builder(httpclient).apply(unirest.config()) }
        }
    }

    override fun ensureCertificateTrust(context: Context) {
        if (context.baseAddress.startsWith("https")) {
            if (!context.ignoreSsl) {
                val httpclient = createHttpClient(CertificateSaveHostnameVerifier(context, input, out))
                val config = Config()
                config.httpClient { ApacheClient.builder(httpclient).apply(config) }
                val unirest = UnirestInstance(config)
                try {
                    // This is just a ping, so, there is no needing to expose the results
                    unirest.get(context.baseAddress).asEmpty()
                } catch (e: UnirestException) {
                    if (e.cause is UntrustedCertificateException) {
                        throw e.cause!!
                    } else {

                        throw EndpointUnreachableException("Provided endpoint was unreachable at ${context.baseAddress}")
                    }
                }
            }
        }
    }

    private fun createHttpClient(verifier: HostnameVerifier): CloseableHttpClient {
        val sslContext = SSLContexts
            .custom().loadTrustMaterial(null, TrustAllStrategy())
            .build()
        val factory = SSLConnectionSocketFactory(
            sslContext,
            verifier
        )

        return HttpClients.custom()
            .setSSLSocketFactory(factory).build()
    }
}
