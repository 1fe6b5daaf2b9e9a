/*
 * Drives node commands against StandInNode instances started from stubs/node-data.json. It covers
 * endpoint add probing sign-in methods, listConfig, info, the health check and wrong credentials.
 * It also covers flow start name matching, flow status by either id, vault query limits and
 * bounds, --endpoint overrides, shutdown and kill.
 */
package net.sylarel.tools.cli

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class NodeCommandsTest : CliTest() {

    /**
     * Adds the node first, as main, so it is the active endpoint for later commands.
     */
    private fun addedNode() = node().also { assertEquals(0, cli("endpoint", "add", it.url, "-n", "main", *BASIC).code) }

    @Test
    fun `add probes the node's sign-in methods and refuses a used name, an unreachable node and one offering nothing`() {
        val node = addedNode()
        assertTrue(root.resolve(".corda-node-cli/config.json").readText().contains("\"authenticationType\":\"Basic\""))
        // A second add under an existing name exits 1 with the reason on err.
        val again = cli("endpoint", "add", node.url, "-n", "main")
        assertEquals(1, again.code)
        assertTrue(again.err.contains("Endpoint with name: \"main\" already exists."), again.err)
        assertEquals(3, cli("endpoint", "add", "http://127.0.0.1:9/api/v1").code)
        // A node offering no sign-in methods is refused with exit 2, and only main is listed
        // afterwards.
        val none = cli("endpoint", "add", node(auth = emptySet()).url)
        assertEquals(2, none.code)
        assertEquals("The endpoint has no authentication methods configured.\n", none.out)
        assertEquals(listOf("main: ${node.url}"), cli("endpoint", "list").out.lines().dropLast(1))
    }

    @Test
    fun `listConfig, info and the group health check print what the node says`() {
        addedNode()
        assertEquals("{\"myLegalName\":\"O=Alice, L=London, C=GB\",\"p2pAddress\":\"localhost:10002\",\"devMode\":true}\n",
            cli("endpoint", "listConfig", *BASIC).out)
        val info = cli("endpoint", "info", *BASIC).out.lines()
        assertEquals(listOf("X.500 Name: O=Alice, L=London, C=GB", "Version: 5.0.0", "Revision: 4f1c2a9", "Platform Version: 8",
            "Platform Vendor: Sylarel", "CorDapps:"), info.take(6))
        // Each CorDapp line is tab-indented with name, type, platform versions and version.
        assertTrue(info[6].startsWith("\ttokens-contracts - Contract CorDapp - PV: [7, 8+] - v1.2") && info[7].startsWith("\ttokens-workflows"))
        assertEquals("Network ready: Ready\n", cli("healthCheck", "group", *BASIC).out)
    }

    @Test
    fun `a wrong password fails visibly`() {
        addedNode()
        // The node answers the bad password with HTTP 401, shown on err with exit 1.
        val run = cli("flow", "list", "-u", "admin", "-p", "wrong")
        assertEquals(1, run.code)
        assertTrue(run.err.contains("HTTP 401"), run.err)
    }

    @Test
    fun `flow start matches the name as a whole, by a unique part or by its end, and refuses no or ambiguous matches`() {
        addedNode()
        assertEquals(4, cli("flow", "list", *BASIC).out.lines().count { it.startsWith("net.sylarel.samples.") })
        // IssueTokenFlow matches the end of a full name; status then shows the full class name.
        val byEnd = cli("flow", "start", "-n", "IssueTokenFlow", "-c", "c1", *BASIC)
        assertEquals(0, byEnd.code)
        assertTrue(byEnd.out.startsWith("Client id: c1\nFlow id: "), byEnd.out)
        assertTrue(cli("flow", "status", "-c", "c1", *BASIC).out.contains("\"flowName\": \"net.sylarel.samples.IssueTokenFlow\""))
        // Notary matches a single name as a unique part.
        assertEquals(0, cli("flow", "start", "-n", "Notary", "-c", "c2", *BASIC).code)
        assertTrue(cli("flow", "status", "-c", "c2", *BASIC).out.contains("IssueTokenFlowWithNotary"))
        // Token is part of several names, so start exits 1 and lists the numbered candidates, at
        // least three.
        val ambiguous = cli("flow", "start", "-n", "Token", *BASIC)
        assertEquals(1, ambiguous.code)
        assertTrue(ambiguous.out.startsWith("Ambiguous name provided") && ambiguous.out.contains("3. "), ambiguous.out)
        assertEquals(1, cli("flow", "start", "-n", "Nothing", *BASIC).code)
        // The message is the one ClientIdValidator.validate returns for a blank id.
        val blank = cli("flow", "start", "-n", "IssueTokenFlow", "-c", " ", *BASIC)
        assertTrue(blank.code != 0 && blank.err.startsWith("Client id must not be blank."), blank.err)
    }

    @Test
    fun `flow status shows the outcome, an object or not, by flow id or client id, and says when the flow is unknown`() {
        addedNode()
        val file = root.resolve("parameters.json").apply { writeText("{\"amount\": 5}") }
        // With no -c, the flow id is read from the second output line and used with -f.
        val started = cli("flow", "start", "-n", "TransferTokenFlow", "--parameters-file", file.path, *BASIC).out
        val flowId = started.lines()[1].removePrefix("Flow id: ")
        val status = cli("flow", "status", "-f", flowId, *BASIC).out
        assertTrue(status.startsWith("Flow status COMPLETED\nFlow outcome {") && status.contains("\"amount\": 5"), status)
        cli("flow", "start", "-n", "ListTransactionsFlow", "-c", "list", *BASIC)
        // A non-object result is printed as indented JSON too.
        assertEquals("Flow status COMPLETED\nFlow outcome [\n  \"tx1\",\n  \"tx2\"\n]\n", cli("flow", "status", "-c", "list", *BASIC).out)
        // An unknown client id and an unknown flow id print the same not-found line.
        assertEquals("Flow was not found. Please check if it exists.\n", cli("flow", "status", "-c", "never", *BASIC).out)
        assertEquals("Flow was not found. Please check if it exists.\n", cli("flow", "status", "-f", "never", *BASIC).out)
    }

    @Test
    fun `vault query prints the matching events up to the limit across polls, and refuses an unparsable date`() {
        addedNode()
        val contracts = "net.sylarel.samples.TokenState,net.sylarel.samples.IouState"
        // Seven events over two contract types are expected, with tx2 appearing twice.
        val all = cli("vault", "query", "-c", contracts, *BASIC).out.lines().dropLast(1)
        assertEquals(listOf("tx1", "tx2", "tx2", "tx3", "tx4", "tx5", "tx6"), all.map { it.substringAfter("txId=").substringBefore(",") })
        // With -l 6, the first six of the same seven are kept in order.
        assertEquals(all.take(6), cli("vault", "query", "-c", contracts, "-l", "6", *BASIC).out.lines().dropLast(1))
        val bounded = cli("vault", "query", "-c", contracts, "-s", "2026-01-02T00:00:00", "-e", "2026-01-05T10:00:00", *BASIC).out
        // The bounds keep entries 1 to 4 of the unbounded list: tx2, tx2, tx3 and tx4.
        assertEquals(all.subList(1, 5), bounded.lines().dropLast(1))
        val badDate = cli("vault", "query", "-c", contracts, "-s", "yesterday", *BASIC)
        // An unparsable --start fails during argument parsing with picocli's invalid-value
        // message.
        assertTrue(badDate.code != 0 && badDate.err.startsWith("Invalid value for option '--start'"), badDate.err)
    }

    @Test
    fun `--endpoint uses another stored endpoint for one command`() {
        val main = addedNode()
        val other = node()
        cli("endpoint", "add", other.url, "-n", "other")
        // The flow starts on the second node by alias, and the next line finds it there by url.
        cli("flow", "start", "-n", "IssueTokenFlow", "-c", "elsewhere", "--endpoint", "other", *BASIC)
        assertTrue(cli("flow", "status", "-c", "elsewhere", "--endpoint", other.url, *BASIC).out.startsWith("Flow status COMPLETED"))
        // Without --endpoint, the active node main has no such flow.
        assertEquals("Flow was not found. Please check if it exists.\n", cli("flow", "status", "-c", "elsewhere", *BASIC).out)
        // An unknown alias exits 1, and the next line shows main still active.
        assertEquals(1, cli("flow", "list", "--endpoint", "nowhere", *BASIC).code)
        assertTrue(cli("endpoint", "get").out.contains(main.url))
    }

    @Test
    fun `shutdown passes the drain flag, and kill returns once the node no longer answers`() {
        val node = addedNode()
        val drained = CompletableFuture<Boolean>()
        node.onTerminate = { drained.complete(it) }
        // With -d, onTerminate receives true.
        cli("endpoint", "shutdown", "-d", *BASIC).also { assertEquals(0, it.code, it.err + it.out) }
        assertTrue(drained.get(5, TimeUnit.SECONDS))
        val killed = node()
        cli("endpoint", "add", killed.url, "-n", "killed")
        cli("endpoint", "set", "-e", "killed")
        val stopped = CompletableFuture<Boolean>()
        killed.onTerminate = { stopped.complete(it) }
        // Kill makes onTerminate receive false, and flow list against the killed endpoint then
        // exits 3.
        cli("endpoint", "kill", *BASIC).also { assertEquals(0, it.code, it.err + it.out) }
        assertEquals(false, stopped.get(5, TimeUnit.SECONDS))
        assertEquals(3, cli("flow", "list", *BASIC).code)
    }
}
