/*
 * Prints a flow's status and result, looked up either by client id or by flow id. The exclusive,
 * mandatory arg group takes the identifier, validate checks a client id's format, and execute
 * queries the RPC ops and formats the outcome, pretty-printing any result JSON through the String
 * extension.
 */
package net.sylarel.tools.cli.commands.flow

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import net.sylarel.client.rpc.flow.ClientIdValidator
import net.sylarel.client.rpc.flow.FlowStarterRPCOps
import net.sylarel.client.rpc.flow.RpcFlowStatus
import net.sylarel.tools.cli.commands.HttpRpcCommand
import net.sylarel.tools.cli.commands.auth.FlowIdentificationArg
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import picocli.CommandLine.ArgGroup
import picocli.CommandLine.Command
import picocli.CommandLine.ParameterException

const val FLOW_STATUS_COMMAND_NAME = "status"

const val FLOW_STATUS_UNKNOWN_ERROR = "Flow was not found. Please check if it exists."

/**
 * Parses the string and writes it back with indentation; HTML escaping is off, so characters such
 * as < and = stay literal, and malformed JSON throws from the parser.
 */
fun String.toPrettyFormat(): String {
    val jsonElement = JsonParser.parseString(this)

    val gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
    return gson.toJson(jsonElement)
}


@Command(
    name = FLOW_STATUS_COMMAND_NAME,
    description = ["Retrieves flow status for flow id or client id."]
)

class FlowStatusCommand(
    contextService: ContextService,
    httpRpcProvider: HttpRpcProvider
) : HttpRpcCommand(contextService, httpRpcProvider) {

    @ArgGroup(exclusive = true, multiplicity = "1")
    lateinit var flowIdentificationArg: FlowIdentificationArg

    override fun validate() {
        super.validate()

        flowIdentificationArg.clientId?.let {
            ClientIdValidator.validate(it)?.also { err ->
                throw ParameterException(spec?.commandLine(), err)
            }
        }

    }

    override fun execute(): Int {
        val clientId = flowIdentificationArg.clientId
        val flowId = flowIdentificationArg.flowId

        val rpcOps = getRpcOps(FlowStarterRPCOps::class)
        // A client id takes precedence; only without it is the flow id used.
        val flowOutcome = if (clientId != null) {
            rpcOps.getFlowOutcomeForClientId(clientId)
        } else {
            // A null flow id here throws NullPointerException.
            rpcOps.getFlowOutcome(flowId!!)
        }

        when (flowOutcome.status) {
            // An unknown flow still ends with a success exit code.
            RpcFlowStatus.UNKNOWN -> output(FLOW_STATUS_UNKNOWN_ERROR)
            else -> {
                output("Flow status ${flowOutcome.status}")
                // A null result leaves only the status line.
                flowOutcome.resultJson?.let { output("Flow outcome ${it.toPrettyFormat()}") }
            }
        }

        return ExitCodes.SUCCESS
    }
}
