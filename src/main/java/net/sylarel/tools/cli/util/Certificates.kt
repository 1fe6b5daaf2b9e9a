package net.sylarel.tools.cli.util

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** The SHA-256 fingerprint of the certificate, as colon separated hex. */
fun Certificate.fingerprint(): String =
    MessageDigest.getInstance("SHA-256").digest(encoded).joinToString(":") { "%02X".format(it) }

/** Whether the JVM's default trust store trusts the certificate chain that the peer presented. */
fun SSLSession.isTrustedByDefault(): Boolean = runCatching {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
    factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        .checkServerTrusted(peerCertificates.map { it as X509Certificate }.toTypedArray(), "UNKNOWN")
}.isSuccess

/** Writes a certificate as the Base64 of its encoded form. */
class CertificateSerializer : JsonSerializer<Certificate>() {
    override fun serialize(value: Certificate, gen: JsonGenerator, serializers: SerializerProvider) {
        gen.writeString(Base64.getEncoder().encodeToString(value.encoded))
    }
}

/** Reads an X.509 certificate written by [CertificateSerializer]. */
class CertificateDeserializer : JsonDeserializer<Certificate>() {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(Base64.getDecoder().decode(p.valueAsString).inputStream())
}
