/*
 * Serializable enum of vault constraint types for RPC messages.
 */
package net.sylarel.client.rpc.proxy.vault

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
enum class RpcVaultConstraintType {
    UNKNOWN,
    SIGNATURE
}
