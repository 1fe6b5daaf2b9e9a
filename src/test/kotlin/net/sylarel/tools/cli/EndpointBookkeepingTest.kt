/*
 * Tests endpoint bookkeeping through the CLI. It covers help and bare-parent output, and how
 * endpoints are named, listed and made active. It also covers how set and remove change the active
 * endpoint, and that CrossProcessLock admits one holder at a time across threads.
 */
package net.sylarel.tools.cli

import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import net.sylarel.tools.cli.core.services.storage.CrossProcessLock
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EndpointBookkeepingTest : CliTest() {

    @Test
    fun `help is shown for the root and for endpoint, and a parent without a subcommand says so`() {
        val root = cli("--help")
        assertEquals(0, root.code)
        assertTrue(root.out.contains("Usage: corda-node-cli") && root.out.contains("healthCheck"), root.out)
        assertTrue(cli("endpoint", "--help").out.contains("listConfig"))
        val bare = cli("endpoint")
        assertEquals(1, bare.code)
        // A bare parent exits 1 and prints the error and its usage on err, from the
        // ParameterException that ParentCommand throws.
        assertTrue(bare.err.contains("Missing required subcommand") && bare.err.contains("Usage: corda-node-cli endpoint"), bare.err)
    }

    @Test
    fun `added endpoints are listed, the first added is active, an unnamed one is named host and port`() {
        val node = node()
        assertEquals(0, cli("endpoint", "add", node.url, "-n", "first", *BASIC).code)
        // Without -n the endpoint is named by host and port, and the trailing slash is dropped
        // from the stored url.
        assertEquals(0, cli("endpoint", "add", "${node.url}/v2/").code)
        // dropLast(1) removes the empty string after the final newline.
        assertEquals(listOf("first: ${node.url}", "127.0.0.1:${node.port}: ${node.url}/v2"), cli("endpoint", "list").out.lines().dropLast(1))
        assertEquals("The active endpoint is  first: ${node.url}\n", cli("endpoint", "get").out)
    }

    @Test
    fun `set makes an endpoint active by url with or without trailing slash, and refuses unknown or empty ones`() {
        val node = node()
        cli("endpoint", "add", node.url, "-n", "first")
        cli("endpoint", "add", "${node.url}/v2", "-n", "second")
        // The url matches despite the trailing slash, since stored urls have none.
        assertEquals(0, cli("endpoint", "set", "-e", "${node.url}/v2/").code)
        assertTrue(cli("endpoint", "get").out.contains("second"))
        // An unknown endpoint is reported on out with exit 1, while an empty one fails as a
        // parameter error on err.
        val unknown = cli("endpoint", "set", "-e", "third")
        assertEquals(1, unknown.code)
        assertEquals("Endpoint with url or alias third is not found.\n", unknown.out)
        val empty = cli("endpoint", "set", "-e", "")
        assertEquals(1, empty.code)
        assertTrue(empty.err.startsWith("Endpoint must be specified."), empty.err)
    }

    @Test
    fun `get says when no endpoint is active, and removing the active one leaves none active`() {
        assertEquals("There is no active endpoint set.\n", cli("endpoint", "get").out)
        val node = node()
        cli("endpoint", "add", node.url, "-n", "first")
        cli("endpoint", "add", "${node.url}/v2", "-n", "second")
        assertEquals(0, cli("endpoint", "remove", "-e", "second").code)
        assertTrue(cli("endpoint", "get").out.contains("first"))
        cli("endpoint", "remove", "-e", "first")
        assertEquals("", cli("endpoint", "list").out)
        assertEquals("There is no active endpoint set.\n", cli("endpoint", "get").out)
    }

    @Test
    fun `the config lock has one holder at a time, while each holder deletes its file`() {
        val lockfile = root.resolve(".corda-node-cli/.lockfile")
        val holders = AtomicInteger()
        val most = AtomicInteger()
        List(4) {
            thread {
                repeat(300) {
                    // Each of 4 threads takes the lock 300 times; inside, it raises the holder
                    // count, records the peak, sleeps 1 ms and lowers the count.
                    CrossProcessLock(lockfile, 1, 100_000).use {
                        most.accumulateAndGet(holders.incrementAndGet(), ::maxOf)
                        Thread.sleep(1)
                        holders.decrementAndGet()
                    }
                }
            }
        }.forEach { it.join() }
        // A peak of 1 shows that no two of the 1200 holds overlapped.
        assertEquals(1, most.get())
    }
}
