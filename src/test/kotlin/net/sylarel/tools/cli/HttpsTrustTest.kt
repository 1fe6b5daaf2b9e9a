/*
 * Tests HTTPS trust. A certificate the JVM does not trust is shown by fingerprint and must be
 * accepted at a Y/N prompt on add. Once accepted, it is stored and checked without a prompt on
 * later calls. The tests also cover refusal, a changed certificate, an unreachable address and
 * --ignore-ssl.
 */
package net.sylarel.tools.cli

import java.io.File
import net.sylarel.standin.node.StandInNode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HttpsTrustTest : CliTest() {

    /** Its certificate names another host than 127.0.0.1. */
    private fun keystore(name: String) = keystore(root.resolve("$name.p12"), name)

    private val prompt = "Do you trust this host? (Y/N)"

    @Test
    fun `a trusted certificate is stored on add and checked on later calls without a prompt`() {
        val node = node(keystore = keystore("standin-node"))
        // Answers y to the trust prompt through the input stream.
        val add = cli("endpoint", "add", node.url, "-n", "tls", *BASIC, input = "y\n")
        assertEquals(0, add.code, add.err)
        assertTrue(add.out.contains("has a X.509 key fingerprint") && add.out.contains(prompt), add.out)
        assertTrue(root.resolve(".corda-node-cli/config.json").readText().contains("\"serverCertificate\":\"MII"))
        val info = cli("endpoint", "info", *BASIC)
        assertTrue(info.out.startsWith("X.500 Name: O=Alice") && !info.out.contains(prompt), info.out + info.err)
        assertEquals("Network ready: Ready\n", cli("healthCheck", "group", *BASIC).out)
    }

    @Test
    fun `an untrusted certificate, even one for this host, is refused with exit 4, a changed one later, and an unreachable address with exit 3`() {
        val first = node(keystore = keystore("standin-node"))
        // Refusing the prompt exits 4 and stores nothing.
        assertEquals(4, cli("endpoint", "add", first.url, "-n", "tls", *BASIC, input = "n\n").code)
        val selfSigned = node(keystore = keystore(root.resolve("self.p12"), "self-signed", "-ext", "SAN=ip:127.0.0.1"))
        assertEquals(4, cli("endpoint", "add", selfSigned.url, "-n", "tls", *BASIC, input = "n\n").code)
        assertEquals("", cli("endpoint", "list").out)
        cli("endpoint", "add", first.url, "-n", "tls", *BASIC, input = "y\n")
        first.stop()
        // A node on the same port with a different certificate no longer matches the stored one,
        // and the test expects exit 3.
        val second = StandInNode(File("stubs/node-data.json"), setOf("basic"),
            keystore(root.resolve("other.p12"), "other-node", "-ext", "SAN=ip:127.0.0.1"), KEYSTORE_PASSWORD).start(first.port)
        // This node was not started through node() and is not tracked, so finally stops it.
        try {
            assertEquals(3, cli("flow", "list", *BASIC).code)
        } finally {
            second.stop()
        }
        // Nothing is expected to answer here, so add reports the address unreachable with exit 3.
        val unreachable = cli("endpoint", "add", "https://127.0.0.1:9/api/v1", *BASIC)
        assertEquals(3, unreachable.code)
        assertEquals("Provided endpoint was unreachable at https://127.0.0.1:9/api/v1\n", unreachable.out)
    }

    @Test
    fun `--ignore-ssl neither asks nor checks, on add and on later calls`() {
        val node = node(keystore = keystore("standin-node"))
        // Uses -s with no input; no prompt appears, and the later flow list still succeeds.
        val add = cli("endpoint", "add", node.url, "-n", "tls", "-s", *BASIC)
        assertEquals(0, add.code, add.err)
        assertFalse(add.out.contains(prompt))
        val list = cli("flow", "list", *BASIC)
        assertEquals(4, list.out.lines().count { it.startsWith("net.sylarel.samples.") }, list.err)
    }
}
