/*
 * Fetches the node configuration over HTTP RPC from the active endpoint and prints it as text. The
 * RPC result is a JSON string literal that holds Base64, so it passes through a JSON parse and a
 * Base64 decode before output.
 */
package net.sylarel.tools.cli.commands.node

import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import java.util.Base64

import net.sylarel.client.rpc.node.NodeLifecycleRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider

import picocli.CommandLine

internal const val LIST_CONFIG_COMMAND_NAME = "listConfig"

@CommandLine.Command(
    name = LIST_CONFIG_COMMAND_NAME,
    description = [ "Prints the configuration as JSON for currently active HTTP-RPC endpoint." ]
)
class ListConfigNodeCommand constructor(contextService: ContextService, httpRpcProvider: HttpRpcProvider) :
    HttpRpcCommand(contextService, httpRpcProvider) {

    override fun execute(): Int {
        val nodeLifecycleRpcOps = getRpcOps(NodeLifecycleRPCOps::class)
        val decoder = Base64.getDecoder()
        val configJsonStrEncoded = nodeLifecycleRpcOps.getNodeConfiguration()
        // The parse strips the JSON quoting, the Base64 decode yields bytes, and Kotlin's
        // String(ByteArray) reads them as UTF-8; a non-primitive JSON value fails the cast and
        // throws.
        val configJsonStrDecoded = String(decoder.decode((JsonParser.parseString(configJsonStrEncoded) as JsonPrimitive).asString))

        output(configJsonStrDecoded)
        return ExitCodes.SUCCESS
    }
}
