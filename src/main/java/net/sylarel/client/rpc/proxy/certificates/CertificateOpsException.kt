/*
 * Exception for certificate operation failures, with an optional cause defaulting to null.
 */
package net.sylarel.client.rpc.proxy.certificates

class CertificateOpsException(
    message: String?,
    cause: Throwable? = null) : Exception(message, cause)
