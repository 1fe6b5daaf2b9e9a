/*
 * Relevancy values for filtering; filter requests reject UNKNOWN in relevancyStatuses.
 */
package net.sylarel.client.rpc.proxy.vault

import net.sylarel.v5.base.annotations.CordaSerializable

@CordaSerializable
enum class RpcVaultRelevancyStatus {
    UNKNOWN,
    RELEVANT,
    NOT_RELEVANT
}
