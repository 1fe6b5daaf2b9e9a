package net.sylarel.tools.cli.core.services.impl

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.util.isTrustedByDefault
import org.apache.http.conn.ssl.DefaultHostnameVerifier

/**
 * A [HostnameVerifier] which verifies the available information in a provided [Context]
 *
 * @param context [Context] to verify a failure against.
 */
class ContextHostnameVerifier(private val context: Context) : HostnameVerifier {

    private val defaultVerifier = DefaultHostnameVerifier()

    override fun verify(hostname: String, session: SSLSession): Boolean {
        if (context.ignoreSsl) {
            return true
        }
        if (!defaultVerifier.verify(hostname, session) || !session.isTrustedByDefault()) {
            return runCatching {
                context.serverCertificate == session.peerCertificates[0]
            }.getOrDefault(false)
        }
        return true
    }
}
