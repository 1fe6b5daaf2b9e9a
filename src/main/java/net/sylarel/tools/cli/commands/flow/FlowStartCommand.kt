/*
 * Resolves a partial flow class name against the node's registered flows and starts the chosen
 * flow over HTTP RPC. Picocli fills the options, validate rejects a badly formed client id, and
 * execute then fetches the flow list, narrows it to one name, builds the start request and prints
 * the client and flow ids.
 */
package net.sylarel.tools.cli.commands.flow

import net.sylarel.client.rpc.flow.ClientIdValidator
import net.sylarel.client.rpc.flow.FlowStarterRPCOps
import net.sylarel.client.rpc.flow.RpcStartFlowRequest
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.v5.application.flows.RpcStartFlowRequestParameters
import picocli.CommandLine.ArgGroup
import picocli.CommandLine.Command
import picocli.CommandLine.Option
import picocli.CommandLine.ParameterException
import java.util.UUID

const val FLOW_START_COMMAND_NAME = "start"

@Command(
    name = FLOW_START_COMMAND_NAME,
    description = ["Allows to start a flow from CLI, passing arguments as necessary."]
)
class FlowStartCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider
) : HttpRpcCommand(contextService, httpRpcProvider) {

    @Option(names = ["-n", "--name"], description = ["The class name of the flow to start."], required = true)
    lateinit var name: String

    @Option(
        names = ["-c", "--client-id"],
        description = ["Meaningful to the caller identifier which will be quoted back when the flow is successfully started."]
    )
    var clientId: String? = null

    @ArgGroup(exclusive = true)
    var flowParametersArgGroup: FlowParametersArgGroup? = null

    override fun validate() {
        super.validate()

        // ClientIdValidator returns an error message only for an invalid id, and the
        // ParameterException makes picocli report it as a usage error.
        clientId?.let {
            ClientIdValidator.validate(it)?.also { err ->
                throw ParameterException(spec?.commandLine(), err)
            }
        }
    }

    override fun execute(): Int {
        val rpcOps = getRpcOps(FlowStarterRPCOps::class)

        // Matches are substrings sorted shortest first, so for name "Pay" with "x.PayFlow" and
        // "x.Pay" the list becomes "x.Pay", "x.PayFlow".
        val matches = rpcOps.registeredFlows().filter { it.contains(name) }.sortedBy { it.length }
        if (matches.isEmpty()) {
            output("No matching flow found, run 'flow list' to see your options.")
            return ExitCodes.FAILURE
        }

        // Several matches are only acceptable when one of them ends with the given name
        if (matches.size > 1 && matches.firstOrNull { it.endsWith(name) } == null) {
            output("Ambiguous name provided, please be more specific. Your options are:")
            for ((i, s) in matches.withIndex()) {
                output("${i + 1}. $s")
            }
            return ExitCodes.FAILURE
        }

        // The suffix match wins, picking "x.Pay" in the example; otherwise the check above leaves
        // exactly one match, so single() cannot throw.
        val flowName = matches.firstOrNull {
            it.endsWith(name)
        } ?: matches.single()
        // A generated id is printed below so the caller can later look the flow up by client id.
        val clientIdToUse = clientId ?: UUID.randomUUID().toString()
        // With no parameter option given, an empty string is sent as the parameters.
        val params = flowParametersArgGroup?.asParametersInJson() ?: ""

        val result = rpcOps.startFlow(
            RpcStartFlowRequest(
                flowName,
                clientIdToUse,
                RpcStartFlowRequestParameters(params)
            )
        )
        output("Client id: $clientIdToUse")
        output("Flow id: ${result.flowId.uuid}")

        return ExitCodes.SUCCESS
    }
}
