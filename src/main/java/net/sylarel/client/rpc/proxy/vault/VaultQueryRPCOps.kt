/*
 * Declares the vaultquery HTTP RPC resource, whose single POST takes the event filter in the
 * request body.
 */
package net.sylarel.client.rpc.proxy.vault

import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.base.stream.DurableCursorBuilder
import net.sylarel.v5.httprpc.api.annotations.HttpRpcPOST
import net.sylarel.v5.httprpc.api.annotations.HttpRpcRequestBodyParameter
import net.sylarel.v5.httprpc.api.annotations.HttpRpcResource

@HttpRpcResource(
    name = "VaultQueryRPCOps",
    description = "Queries the vault's state events",
    path = "vaultquery"
)
interface VaultQueryRPCOps : RPCOps {

    /**
     * The result is a DurableCursorBuilder rather than a list; the CLI's vault query test expects
     * matches gathered across polls up to a limit.
     */
    @HttpRpcPOST(description = "Returns the vault state events that match the filter.")
    fun queryVault(
        @HttpRpcRequestBodyParameter(description = "What the events must match.")
        request: RpcVaultQueryFilterRequest
    ): DurableCursorBuilder<RpcVaultStateResponseItem>
}
