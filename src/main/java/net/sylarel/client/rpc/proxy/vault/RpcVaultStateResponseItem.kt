package net.sylarel.client.rpc.proxy.vault

import java.time.Instant
import net.sylarel.v5.base.annotations.CordaSerializable

/** A vault state event, with the state as JSON. */
@CordaSerializable
data class RpcVaultStateResponseItem(
    val txId: String,
    val contractStateClassName: String,
    val eventType: RpcVaultEventType,
    val timestamp: Instant,
    val stateJson: String
)
