/*
 * Checks that logging options given after the subcommand take effect: DEBUG lines reach the log
 * file under root, and -v echoes INFO lines to the console.
 */
package net.sylarel.tools.cli

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** One CLI run in this JVM: the loggers that classes hold are bound to the first logging context. */
class LoggingTest : CliTest() {

    @Test
    fun `logging options given after the subcommand set the log file's level and print to the console`() {
        val console = ByteArrayOutputStream()
        val systemOut = System.out
        // System.out is swapped because the console log lines go there, not to the CLI's out
        // stream; finally restores it.
        System.setOut(PrintStream(console, true))
        val run = try {
            cli("endpoint", "add", "http://127.0.0.1:9/api/v1", "--logging-level", "DEBUG", "-v")
        } finally {
            System.setOut(systemOut)
        }
        assertEquals(3, run.code)
        val log = root.resolve(".corda-node-cli/log").listFiles()!!.single().readText()
        assertTrue(log.contains("DEBUG: Making request to http://127.0.0.1:9/api/v1/flowstarter/registeredflows."), log)
        assertTrue(console.toString().contains("INFO : Fetching supported authentication methods"), console.toString())
    }
}
