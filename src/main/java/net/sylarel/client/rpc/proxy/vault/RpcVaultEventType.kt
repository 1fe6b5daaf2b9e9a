/*
 * Vault update event kinds; filter requests reject UNKNOWN in eventTypes.
 */
package net.sylarel.client.rpc.proxy.vault

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
enum class RpcVaultEventType {
    UNKNOWN,
    PRODUCE,
    CONSUME
}
