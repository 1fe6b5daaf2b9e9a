package net.sylarel.tools.cli.commands.auth

import picocli.CommandLine.Option

/**
 * Identifies a flow by the client id it was started with or by its flow id.
 */
class FlowIdentificationArg {
    @Option(names = ["-c", "--client-id"], description = ["The client id the flow was started with."])
    var clientId: String? = null

    @Option(names = ["-f", "--flow-id"], description = ["The id of the flow."])
    var flowId: String? = null
}
