/*
 * Describes one connection target: its base address, optional name, authentication scheme and
 * credentials, identifier, SSL-ignore flag and server certificate. Jackson writes and reads the
 * certificate only through the custom certificate serializer and deserializer.
 */
package net.sylarel.tools.cli.domain

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import java.security.cert.Certificate
import net.sylarel.tools.cli.util.CertificateDeserializer
import net.sylarel.tools.cli.util.CertificateSerializer

/**
 * The id defaults to an empty string and the authentication fields to null, so only baseAddress
 * and name must be given.
 */
data class Context(
    var baseAddress: String,
    var name: String?,
    var authenticationType: AuthenticationType? = null,
    var username: String? = null,
    var authenticationData: String? = null,
    var id: String = "",
    var ignoreSsl: Boolean = false,
    @get:JsonSerialize(using = CertificateSerializer::class)
    @set:JsonDeserialize(using = CertificateDeserializer::class)
    var serverCertificate: Certificate? = null,
)
