/*
 * Builds an RpcVaultQueryFilterRequest without mutation: each with-method copies the held request
 * with one field replaced and wraps it in a new builder, leaving the receiver unchanged, so a
 * partly configured builder can be reused as a base for several requests. Validation lives in the
 * request's init and runs on every copy, so bad input fails at the with-call rather than at build.
 * Calling the same with-method twice keeps the last value.
 */
package net.sylarel.client.rpc.proxy.vault

import java.time.Instant

class RpcVaultQueryFilterRequestBuilder private constructor(
    private val instanceBeingBuilt: RpcVaultQueryFilterRequest
) {
    /**
     * All seven fields null passes init, since every check there is skipped for null.
     */
    constructor(): this(RpcVaultQueryFilterRequest(null, null, null, null, null, null, null))

    /**
     * the Vault must have at least of these [net.sylarel.v5.ledger.contracts.StateRef.txhash].
     */
    fun withTxIds(txIds: Set<String>): RpcVaultQueryFilterRequestBuilder {
        // The request's init repeats this check and also rejects more than 100 ids, so a
        // 101-element set throws IllegalArgumentException from copy.
        require(txIds.isNotEmpty()) { "Request to filter to an empty set of txIds - must be null or a finite set." }
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                txIds = txIds
            )
        )
    }
    /**
     * the Vault must have timestamped this or later.
     */
    fun withStartTimestamp(startTimestamp: Instant): RpcVaultQueryFilterRequestBuilder {
        // Timestamps are not validated here or in init; any Instant is accepted.
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                startTimestamp = startTimestamp
            )
        )
    }
    /**
     * the Vault must have timestamped this or earlier.
     */
    fun withEndTimestamp(endTimestamp: Instant): RpcVaultQueryFilterRequestBuilder {
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                endTimestamp = endTimestamp
            )
        )
    }
    /**
     * the Vault's update event must have been in this set.
     */
    fun withEventTypes(eventTypes: Set<RpcVaultEventType>): RpcVaultQueryFilterRequestBuilder {
        // A set containing UNKNOWN passes this check but is rejected by the request's init during
        // copy.
        require(eventTypes.isNotEmpty()) { "Request to filter to an empty set of eventTypes - must be null or a finite set." }
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                eventTypes = eventTypes
            )
        )
    }
    /**
     * the Vault's [net.sylarel.v5.ledger.contracts.ContractState] must be in this set.
     */
    fun withContractClassNames(contractStateClassNames: Set<String>): RpcVaultQueryFilterRequestBuilder {
        // Only emptiness is checked; the class names themselves are not validated.
        require(contractStateClassNames.isNotEmpty()) { "Request to filter to an empty set of contractStateClassNames - must be null or a finite set." }
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                contractStateClassNames = contractStateClassNames
            )
        )
    }
    /**
     * How much you care about relevant states, see [net.sylarel.client.rpc.proxy.vault.RpcVaultRelevancyStatus].
     */
    fun withRelevancyStatuses(relevancyStatuses: Set<RpcVaultRelevancyStatus>): RpcVaultQueryFilterRequestBuilder {
        // As with event types, UNKNOWN is rejected later by init, not here.
        require(relevancyStatuses.isNotEmpty()) { "Request to filter to an empty set of relevancyStatuses - must be null or a finite set." }
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                relevancyStatuses = relevancyStatuses
            )
        )
    }
    /**
     * the Vault's status, see [net.sylarel.client.rpc.proxy.vault.RpcVaultStateStatus].
     */
    fun withStateStatuses(stateStatuses: Set<RpcVaultStateStatus>): RpcVaultQueryFilterRequestBuilder {
        require(stateStatuses.isNotEmpty()) { "Request to filter to an empty set of stateStatuses - must be null or a finite set." }
        return RpcVaultQueryFilterRequestBuilder(
            instanceBeingBuilt.copy(
                stateStatuses = stateStatuses
            )
        )
    }

    fun build(): RpcVaultQueryFilterRequest {
        // The held instance was validated by init when it was created, so build cannot throw.
        return instanceBeingBuilt
    }
}
