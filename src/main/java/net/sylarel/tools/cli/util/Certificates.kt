package net.sylarel.tools.cli.util

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.security.MessageDigest
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.Base64

/** The SHA-256 fingerprint of the certificate, as colon separated hex. */
fun Certificate.fingerprint(): String =
    MessageDigest.getInstance("SHA-256").digest(encoded).joinToString(":") { "%02X".format(it) }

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
