package net.sylarel.client.rpc.proxy.certificates

import net.sylarel.v5.application.messaging.RPCOps

/**
 * Every operation takes an alias, and the same string links the keypair, its CSR and the imported
 * certificate.
 */
interface TlsCertificateManagerRPCOps: RPCOps {
    /**
     * Create a keypair and associate the keys with an [alias].
     *
     * @returns The public key for the newly created keypair.
     */
    fun createKeyPair(alias: String): String

    /**
     * Generate a Certificate Signing Request for the associated [alias] using the
     * provided X.500 [subjectName] information.
     *
     * @returns The PEM-encoded string for the CSR.
     */
    fun createCsr(alias: String, subjectName: String): String

    fun import(alias: String, certificatePem: String)
}
