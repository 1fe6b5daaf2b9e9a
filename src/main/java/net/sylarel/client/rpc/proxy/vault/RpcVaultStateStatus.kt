package net.sylarel.client.rpc.proxy.vault

import net.sylarel.v5.base.annotations.CordaSerializable

/**
 * UNKNOWN is rejected in stateStatuses filters.
 */
@CordaSerializable
enum class RpcVaultStateStatus {
    UNKNOWN,
    UNCONSUMED,
    CONSUMED
}
