/*
 * Exercises Azure AD device-code sign-in against an HTTPS node. A helper runs endpoint add in the
 * background, scrapes the sign-in URL it prints and answers it with Basic credentials. The tests
 * then check the saved config, token-cache reuse, a refused sign-in and how add chooses between
 * offered methods.
 */
package net.sylarel.tools.cli

import java.io.ByteArrayOutputStream
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AzureAdSignInTest : CliTest() {

    companion object {
        /** Valid for 127.0.0.1, and trusted by this JVM as msal4j needs. */
        private val keystore by lazy {
            keystore(Files.createTempDirectory("signin").resolve("signin.p12").toFile().apply { deleteOnExit() },
                "standin-node", "-ext", "SAN=ip:127.0.0.1").also {
                // These are JVM-wide properties that are never cleared, so they stay set for every
                // later test in this JVM.
                System.setProperty("javax.net.ssl.trustStore", it.path)
                System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD)
            }
        }
    }

    /** Adds the endpoint with --azure-ad and answers the device code as [credentials] on the sign-in page. */
    private fun addSigningInAs(url: String, credentials: String): Run {
        val out = ByteArrayOutputStream()
        // Add runs on another thread because it blocks until the sign-in page is answered; it
        // writes to out so the loop can read it meanwhile.
        val add = CompletableFuture.supplyAsync { cli("endpoint", "add", url, "--azure-ad", "-n", "aad", out = out) }
        var page: String? = null
        // Polls every 100 ms until the URL appears or add ends; if add ends without printing one,
        // page stays null and the !! below throws.
        while (page == null && !add.isDone) {
            Thread.sleep(100)
            page = Regex("https://\\S+user_code=\\w+").find(out.toString())?.value
        }
        val request = HttpRequest.newBuilder(URI(page!!))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.toByteArray())).build()
        HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding())
        // Waits up to 60 seconds for add to finish after the page is answered.
        return add.get(60, TimeUnit.SECONDS)
    }

    @Test
    fun `the device code sign-in saves the token cache, and later commands use it without signing in again`() {
        val node = node(setOf("bearer"), keystore)
        val add = addSigningInAs(node.url, "admin:admin")
        assertEquals(0, add.code, add.err)
        assertTrue(add.out.startsWith("To sign in, open ${node.baseAddress}/adfs/device?user_code="), add.out)
        val config = root.resolve(".corda-node-cli/config.json").readText()
        // The saved entry holds the user name and, in authenticationData, a JSON object.
        assertTrue(config.contains("\"authenticationType\":\"AzureAd\",\"username\":\"admin\",\"authenticationData\":\"{"), config)
        val list = cli("flow", "list")
        assertEquals(0, list.code, list.err)
        // The absence of a sign-in prompt shows that the stored cache was used.
        assertFalse(list.out.contains("To sign in"))
        assertEquals(4, list.out.lines().count { it.startsWith("net.sylarel.samples.") })
    }

    @Test
    fun `a refused sign-in shows the service's message`() {
        val refused = addSigningInAs(node(setOf("bearer"), keystore).url, "admin:wrong")
        assertEquals(1, refused.code)
        assertTrue(refused.out.endsWith("\nThe sign-in was refused: wrong user name or password.\n"), refused.out)
        assertEquals("", refused.err)
    }

    @Test
    fun `add takes the one method offered, or the chosen one, and refuses no choice or one not offered`() {
        val both = node(setOf("basic", "bearer"), keystore)
        // Add exits 5 when the node offers both methods and none is chosen, and 2 when Azure AD is
        // asked of a node offering only basic.
        assertEquals(5, cli("endpoint", "add", both.url).code)
        assertEquals(2, cli("endpoint", "add", node().url, "--azure-ad").code)
        assertEquals(0, cli("endpoint", "add", both.url, *BASIC).code)
        assertTrue(root.resolve(".corda-node-cli/config.json").readText().contains("\"authenticationType\":\"Basic\""))
    }
}
