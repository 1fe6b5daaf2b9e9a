/*
 * Carries one CorDapp's name, type, platform version range, version, vendor, licence and jar hash
 * over RPC.
 */
package net.sylarel.client.rpc.identity

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
data class RpcCorDappInfo(
    val name: String,
    val type: String,
    val minimumPlatformVersion: Int,
    val targetPlatformVersion: Int,
    val version: String,
    val vendor: String,
    val licence: String,
    val jarHash: String
)
