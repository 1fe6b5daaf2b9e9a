package net.sylarel.tools.cli.commands.flow

import java.io.File
import picocli.CommandLine.Option

/**
 * A flow's start parameters, given as JSON or as a file holding it.
 */
class FlowParametersArgGroup {
    @Option(names = ["--parameters"], description = ["The flow's parameters as JSON."])
    var parameters: String? = null

    @Option(names = ["--parameters-file"], description = ["A file holding the flow's parameters as JSON."])
    var parametersFile: File? = null

    fun asParametersInJson(): String = parameters ?: parametersFile!!.readText()
}
