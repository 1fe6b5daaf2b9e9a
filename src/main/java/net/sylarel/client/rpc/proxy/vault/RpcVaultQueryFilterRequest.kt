package net.sylarel.client.rpc.proxy.vault

import java.time.Instant
import net.sylarel.v5.base.annotations.CordaSerializable
import net.sylarel.v5.base.util.contextLogger

/**
 * Modifiers for what Vault results you care about.
 * For details on what data the Vault holds, see [net.sylarel.v5.ledger.contracts.ContractState].
 *
 * All fields are optional.
 *
 * @param txIds the Vault must have at least of these [net.sylarel.v5.ledger.contracts.StateRef.txhash].
 * @param startTimestamp the Vault must have timestamped this or later.
 * @param endTimestamp the Vault must have timestamped this or earlier.
 * @param eventTypes the Vault's update event must have been in this set. [RpcVaultEventType]
 * @param contractStateClassNames the Vault's [net.sylarel.v5.ledger.contracts.ContractState] must be in this set.
 * @param relevancyStatuses How much you care about relevant states, see [RpcVaultRelevancyStatus].
 * @param stateStatuses the Vault's status, see [RpcVaultStateStatus].
 */
@CordaSerializable
data class RpcVaultQueryFilterRequest(
        val txIds: Set<String>?,

        val startTimestamp: Instant?,
        val endTimestamp: Instant?,

        val eventTypes: Set<RpcVaultEventType>?,
        val contractStateClassNames: Set<String>?,

        val relevancyStatuses: Set<RpcVaultRelevancyStatus>?,

        val stateStatuses: Set<RpcVaultStateStatus>?
) {
    companion object {
        private val logger = contextLogger()

        /**
         * This cap is inclusive. A set of 100 txIds passes and 101 throws. Duplicates are already
         * collapsed by the Set before counting.
         */
        private const val DISTINCT_TX_ID_LIMIT = 100
    }

    /**
     * This runs on every construction, including copy(), so the builder cannot bypass it. Null
     * leaves a field unfiltered. An empty set is rejected rather than treated as either.
     */
    init {
        txIds?.let {
            require(it.isNotEmpty()) { "Request to filter to an empty set of txIds - must be null or a finite set." }
            if(it.size > DISTINCT_TX_ID_LIMIT) {
                val msg = "Distinct transaction ids count passed ${it.size} exceed the limit of $DISTINCT_TX_ID_LIMIT"
                logger.error(msg)
                throw IllegalArgumentException(msg)
            }
        }
        eventTypes?.let {
            require(it.isNotEmpty()) { "Request to filter to an empty set of eventTypes - must be null or a finite set." }
            // UNKNOWN is rejected even when mixed with valid values. Each failure is logged before
            // it throws.
            if(it.contains(RpcVaultEventType.UNKNOWN))  {
                val msg = "RpcVaultEventType.UNKNOWN is not supported in 'eventTypes'"
                logger.error(msg)
                throw IllegalArgumentException(msg)
            }
        }
        // Class names are free-form strings, so emptiness is the only check here.
        contractStateClassNames?.let {
            require(it.isNotEmpty()) { "Request to filter to an empty set of contractStateClassNames - must be null or a finite set." }
        }
        relevancyStatuses?.let {
            require(it.isNotEmpty()) { "Request to filter to an empty set of relevancyStatuses - must be null or a finite set." }
            if(it.contains(RpcVaultRelevancyStatus.UNKNOWN)) {
                val msg = "RpcRelevancyStatus.UNKNOWN is not supported in 'relevancyStatuses'"
                logger.error(msg)
                throw IllegalArgumentException(msg)
            }
        }
        stateStatuses?.let {
            require(it.isNotEmpty()) { "Request to filter to an empty set of stateStatuses - must be null or a finite set." }
            if(it.contains(RpcVaultStateStatus.UNKNOWN))  {
                val msg = "RpcStateStatus.UNKNOWN is not supported in 'stateStatuses'"
                logger.error(msg)
                throw IllegalArgumentException(msg)
            }
        }
    }
}
