/*
 * Defines the vault query subcommand. It builds a filter from the contract names and the optional
 * start and end bounds, then opens a durable cursor on the node. Next it polls that cursor in
 * batches of five, committing after each poll. It keeps at most limit events and prints each one
 * on its own line.
 */
package net.sylarel.tools.cli.commands.vault

import java.time.Instant

import net.sylarel.client.rpc.proxy.vault.RpcVaultQueryFilterRequestBuilder
import net.sylarel.client.rpc.proxy.vault.RpcVaultStateResponseItem
import net.sylarel.client.rpc.proxy.vault.VaultQueryRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.v5.base.util.seconds

import picocli.CommandLine

const val VAULT_QUERY_COMMAND_NAME = "query"

@CommandLine.Command(
    name = VAULT_QUERY_COMMAND_NAME,
    description = ["Allows to execute a vault query and retrieve vault state events matching selection criteria."]
)
class VaultQueryCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider) : HttpRpcCommand(contextService, httpRpcProvider) {

    @CommandLine.Option(names = ["-s", "--start"], paramLabel = "[yyyy]-[MM]-[dd]T[hh]:[mm]:[ss]", converter = [DateTimeConverter::class])
    var start: Instant? = null

    @CommandLine.Option(names = ["-e", "--end"], paramLabel = "[yyyy]-[MM]-[dd]T[hh]:[mm]:[ss]", converter = [DateTimeConverter::class])
    var end: Instant? = null

    /**
     * A limit of zero or less skips the polling loop, so nothing is printed.
     */
    @CommandLine.Option(names = ["-l", "--limit"], defaultValue = "100")
    var limit: Int = 100

    /**
     * A comma-separated value such as "A,B,A" becomes a set of two names, so duplicates are
     * dropped.
     */
    @CommandLine.Option(names = ["-c", "--contract-names"], required = true, split = ",")
    lateinit var contractNames: Set<String>

    override fun execute(): Int {
        val rpcOps = getRpcOps(VaultQueryRPCOps::class)
        var builder = RpcVaultQueryFilterRequestBuilder()
            .withContractClassNames(contractNames)
        // A time bound is added to the filter only when its option was given, so an omitted bound
        // leaves that side of the range open.
        start?.let { builder = builder.withStartTimestamp(it) }
        end?.let { builder = builder.withEndTimestamp(it) }
        val durableCursor = rpcOps.queryVault(builder.build()).build()

        val batchSize = 5
        val eventsList = mutableListOf<RpcVaultStateResponseItem>()

        // Poll in batches until the limit is reached or no more events arrive
        while (eventsList.size < limit) {
            val pollResult = durableCursor.poll(batchSize, 5.seconds)
            val eventsBatch = pollResult.positionedValues
            // The whole polled batch is committed before any trimming to the limit takes place.
            durableCursor.commit(pollResult)
            // An empty poll ends the loop even when fewer than limit events have arrived.
            if (eventsBatch.isEmpty()) break
            // This caps the kept events at the room left. For example, with limit 7 the first poll
            // keeps 5 events and the second keeps min(5, 2) = 2.
            val batch = eventsBatch.take(batchSize.coerceAtMost(limit - eventsList.size))
            eventsList.addAll(batch.map { it.value })
        }

        // Each event is printed using its toString form, in the order it was polled.
        eventsList.forEach { output(it.toString()) }

        return ExitCodes.SUCCESS
    }
}
