/*
 * Supplies the shared test harness. Here cli runs the application in-process with captured
 * streams, and node starts a StandInNode and records it. After each test, stopNodes stops every
 * recorded node.
 */
package net.sylarel.tools.cli

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import net.sylarel.standin.node.StandInNode
import net.sylarel.tools.cli.core.CordaNodeCliApplication
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.io.TempDir

/** Runs the CLI in a temporary root, against stand-in nodes started on free loopback ports. */
abstract class CliTest {

    data class Run(val code: Int, val out: String, val err: String)

    @TempDir
    lateinit var root: File

    private val nodes = mutableListOf<StandInNode>()

    fun cli(vararg args: String, input: String = "", out: ByteArrayOutputStream = ByteArrayOutputStream()): Run {
        val err = ByteArrayOutputStream()
        // Each call builds a new application over root, so config written by one call under root
        // is read by the next.
        val code = CordaNodeCliApplication.create(root.path, PrintStream(out, true), input.byteInputStream(), PrintStream(err, true))
            .run(arrayOf(*args))
        return Run(code, out.toString(), err.toString())
    }

    /**
     * Each node is recorded so stopNodes can stop it even when the test fails.
     */
    fun node(auth: Set<String> = setOf("basic"), keystore: File? = null) =
        StandInNode(File("stubs/node-data.json"), auth, keystore, KEYSTORE_PASSWORD).start(0).also { nodes += it }

    val StandInNode.url get() = "$baseAddress/api/v1"

    @AfterEach
    fun stopNodes() = nodes.forEach { runCatching { it.stop() } }

    companion object {
        val BASIC = arrayOf("-u", "admin", "-p", "admin")
        const val KEYSTORE_PASSWORD = "changeit"

        /** A keystore for [file] made with the JDK's keytool, its certificate named [name]. */
        fun keystore(file: File, name: String, vararg options: String) = file.also {
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val process = ProcessBuilder(keytool, "-genkeypair", "-alias", "node", "-keyalg", "RSA", "-dname", "CN=$name", *options,
                "-storetype", "PKCS12", "-keystore", it.path, "-storepass", KEYSTORE_PASSWORD).inheritIO().start()
            // Setup fails if keytool exits non-zero.
            check(process.waitFor() == 0)
        }
    }
}
