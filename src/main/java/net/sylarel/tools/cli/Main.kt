/*
 * Runs the CLI once and exits the process with its return code.
 */
package net.sylarel.tools.cli

import kotlin.system.exitProcess
import net.sylarel.tools.cli.core.CordaNodeCliApplication

fun main(args: Array<String>) {
    exitProcess(CordaNodeCliApplication.create().run(args))
}
