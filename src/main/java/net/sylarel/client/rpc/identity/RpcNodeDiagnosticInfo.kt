/*
 * Serializable record of a node's version, revision, platform version, vendor and CorDapp list.
 */
package net.sylarel.client.rpc.identity

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
data class RpcNodeDiagnosticInfo(
    val version: String,
    val revision: String,
    val platformVersion: Int,
    val vendor: String,
    val corDapps: List<RpcCorDappInfo>
)
