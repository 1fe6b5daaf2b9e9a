package net.sylarel.tools.cli.core.exceptions

import picocli.CommandLine

/**
 * Maps [Exception]s triggered by command execution to suitable process exit codes.
 */
class ExitCodeExceptionMapper : CommandLine.IExitCodeExceptionMapper {

    override fun getExitCode(exception: Throwable?): Int {

        // Anything that is not a CordaCliException, including a null exception, maps to FAILURE
        // (1).
        return when (exception) {
            is CordaCliException ->  exception.exitCode
            else ->  ExitCodes.FAILURE
        }
    }
}
