package net.sylarel.tools.cli.core.services.impl

import java.io.InputStream
import java.io.PrintWriter
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import net.sylarel.tools.cli.core.exceptions.UntrustedCertificateException
import net.sylarel.tools.cli.domain.Context
import net.sylarel.tools.cli.util.fingerprint
import net.sylarel.tools.cli.util.isTrustedByDefault
import org.apache.http.conn.ssl.DefaultHostnameVerifier

/**
 * A [HostnameVerifier] which asks the user to save if a failure occurs, and saves the certificate in the context
 *
 * @param context [Context] used to save the certificate.
 * @param input An [InputStream] to prompt a user.
 * @param out A [PrintWriter] to echo messages back to a user.
 */
class CertificateSaveHostnameVerifier(
    private val context: Context,
    private val input: () -> InputStream,
    private val out: () -> PrintWriter
) : HostnameVerifier {

    private val defaultVerifier = DefaultHostnameVerifier()

    override fun verify(hostname: String, session: SSLSession): Boolean {
        if (!defaultVerifier.verify(hostname, session) || !session.isTrustedByDefault()) {
            val serverCertificate = session.peerCertificates[0]
            val fingerprint = serverCertificate.fingerprint()
            out().println("The HTTP RPC at ${context.baseAddress} has a ${serverCertificate.publicKey.format} key fingerprint: ")
            out().println(fingerprint)
            out().println("Do you trust this host? (Y/N)")

            val answer = input().bufferedReader().readLine().lowercase()
            if (answer.startsWith("y")) {
                context.serverCertificate = serverCertificate
            } else {
                throw UntrustedCertificateException("Host at ${context.baseAddress} has an untrusted certificate.")
            }
        }

        return true
    }
}
