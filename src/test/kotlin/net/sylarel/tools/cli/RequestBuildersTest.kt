/*
 * Checks the vault query filter builder and the named query builder. Each `with` call returns a
 * new builder and leaves the one it was called on unchanged. `build` puts only the filters that
 * were set into the request. Empty sets, `UNKNOWN` enum values and more than 100 tx ids are
 * refused with `IllegalArgumentException`.
 */
package net.sylarel.tools.cli

import java.time.Instant
import net.sylarel.client.rpc.proxy.persistence.RpcNamedQueryParameterJson
import net.sylarel.client.rpc.proxy.persistence.RpcNamedQueryRequest
import net.sylarel.client.rpc.proxy.persistence.RpcNamedQueryRequestBuilder
import net.sylarel.client.rpc.proxy.vault.RpcVaultEventType
import net.sylarel.client.rpc.proxy.vault.RpcVaultQueryFilterRequest
import net.sylarel.client.rpc.proxy.vault.RpcVaultQueryFilterRequestBuilder
import net.sylarel.client.rpc.proxy.vault.RpcVaultRelevancyStatus
import net.sylarel.client.rpc.proxy.vault.RpcVaultStateStatus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class RequestBuildersTest {

    @Test
    fun `the vault filter builder sets each filter and keeps earlier builders unchanged`() {
        val start = Instant.parse("2026-01-01T00:00:00Z")
        val base = RpcVaultQueryFilterRequestBuilder().withContractClassNames(setOf("a.State"))
        val built = base.withTxIds(setOf("tx")).withStartTimestamp(start).withEventTypes(setOf(RpcVaultEventType.CONSUME)).build()
        // The request takes, in order: tx ids, start timestamp, an unset third value, event types,
        // contract class names and two more unset values. Only the filters given to the builder
        // are filled; the rest stay null.
        assertEquals(RpcVaultQueryFilterRequest(setOf("tx"), start, null, setOf(RpcVaultEventType.CONSUME), setOf("a.State"), null, null), built)
        // `base` was built with only the class names, so its own build still gives them alone,
        // even after the later `with` calls made new builders from it.
        assertEquals(RpcVaultQueryFilterRequest(null, null, null, null, setOf("a.State"), null, null), base.build())
    }

    @Test
    fun `the vault filter refuses empty sets, UNKNOWN values and more than 100 tx ids`() {
        val builder = RpcVaultQueryFilterRequestBuilder()
        assertThrows(IllegalArgumentException::class.java) { builder.withContractClassNames(emptySet()) }
        // The request's own constructor also refuses an empty set, so the rule holds even without
        // the builder.
        assertThrows(IllegalArgumentException::class.java) { RpcVaultQueryFilterRequest(emptySet(), null, null, null, null, null, null) }
        assertThrows(IllegalArgumentException::class.java) { builder.withEventTypes(setOf(RpcVaultEventType.PRODUCE, RpcVaultEventType.UNKNOWN)) }
        assertThrows(IllegalArgumentException::class.java) { builder.withRelevancyStatuses(setOf(RpcVaultRelevancyStatus.UNKNOWN)) }
        assertThrows(IllegalArgumentException::class.java) { builder.withStateStatuses(setOf(RpcVaultStateStatus.UNKNOWN)) }
        // Exactly 100 ids pass, so 100 is an inclusive limit; 101 ids on the next line fail.
        builder.withTxIds((1..100).map { "tx$it" }.toSet())
        assertThrows(IllegalArgumentException::class.java) { builder.withTxIds((1..101).map { "tx$it" }.toSet()) }
    }

    @Test
    fun `the named query builder replaces parameters and sets the post-processor`() {
        val first = mapOf("a" to RpcNamedQueryParameterJson("1"))
        val second = mapOf("b" to RpcNamedQueryParameterJson("2"))
        // With no parameters given, the request holds an empty map, not null, and no
        // post-processor.
        assertEquals(RpcNamedQueryRequest("q", emptyMap(), null), RpcNamedQueryRequestBuilder("q").build())
        // `withNamedParameters` replaces the whole map rather than merging, so the built request
        // holds only `second` and has lost `a`.
        assertEquals(RpcNamedQueryRequest("q", second, "post"),
            RpcNamedQueryRequestBuilder("q").withNamedParameters(first).withNamedParameters(second).withPostProcessorName("post").build())
    }
}
