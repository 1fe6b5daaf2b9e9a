/*
 * Prints key facts about the active node. It calls two RPC interfaces: membership info supplies
 * the X.500 name, and diagnostic info supplies version, revision, platform version, vendor and the
 * CorDapp list. A fixed header block is joined with one tab-indented, sorted line for each
 * CorDapp.
 */
package net.sylarel.tools.cli.commands.node

import net.sylarel.client.rpc.identity.NodeStatusRPCOps
import net.sylarel.client.rpc.identity.RpcCorDappInfo
import net.sylarel.client.rpc.identity.RpcMemberInfo
import net.sylarel.client.rpc.identity.RpcNodeDiagnosticInfo
import net.sylarel.client.rpc.proxy.network.MembershipGroupRPCOps
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider

import picocli.CommandLine

internal const val NODE_INFO_COMMAND_NAME = "info"

@CommandLine.Command(
    name = NODE_INFO_COMMAND_NAME,
    description = ["Prints some key information for currently active HTTP-RPC endpoint."]
)
class NodeInfoCommand constructor(contextService: ContextService, httpRpcProvider: HttpRpcProvider) :
    HttpRpcCommand(contextService, httpRpcProvider) {

    override fun execute(): Int {
        val nodeStatusRpcOps = getRpcOps(NodeStatusRPCOps::class)
        val membershipGroupRpcOps = getRpcOps(MembershipGroupRPCOps::class)

        // Both remote calls finish before any output is produced, so a failure in either one
        // prints nothing.
        val myNodeInfo = membershipGroupRpcOps.getMyMemberInfo()
        val diagnosticsInfo = nodeStatusRpcOps.getNodeDiagnosticInfo()

        // X.500 name, version, revision, platform version, vendor and CorDapps
        multiLineOutput(myNodeInfo, diagnosticsInfo).forEach { output(it) }
        return ExitCodes.SUCCESS
    }

    /**
     * Returns the header lines, which end with "CorDapps:", followed by the CorDapp lines, so an
     * empty CorDapp list leaves "CorDapps:" as the last line.
     */
    private fun multiLineOutput(
        myNodeInfo: RpcMemberInfo,
        diagnosticsInfo: RpcNodeDiagnosticInfo
    ): List<String> {
        return listOf(
            "X.500 Name: ${myNodeInfo.x500Name}",
            "Version: ${diagnosticsInfo.version}",
            "Revision: ${diagnosticsInfo.revision}",
            "Platform Version: ${diagnosticsInfo.platformVersion}",
            "Platform Vendor: ${diagnosticsInfo.vendor}",
            "CorDapps:"
        ) + multiLineOutput(diagnosticsInfo.corDapps)
    }

    private fun multiLineOutput(corDapps: List<RpcCorDappInfo>): List<String> {
        // The sort key is name and type joined without a separator, so name "a" type "X" gives
        // "aX" and sorts before name "ab" type "C", which gives "abC", because 'X' < 'b'.
        val sortedCorDappInfo = corDapps.sortedBy { "${it.name}${it.type}" }

        return sortedCorDappInfo.map { "\t${conciseLine(it)}" }
    }

    private fun conciseLine(corDapp: RpcCorDappInfo): String {
        // The platform range is written as [minimum, target+], for example "PV: [5, 8+]".
        return "${corDapp.name} - ${corDapp.type} - PV: [${corDapp.minimumPlatformVersion}, " +
                "${corDapp.targetPlatformVersion}+] - v${corDapp.version} - ${corDapp.vendor} - " +
                "${corDapp.licence} - ${corDapp.jarHash}"
    }
}
