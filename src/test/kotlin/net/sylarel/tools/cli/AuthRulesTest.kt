/*
 * Checks how AuthParamParser splits WWW-Authenticate values into a scheme and parameters.
 */
package net.sylarel.tools.cli

import net.sylarel.tools.cli.core.services.auth.AuthParamParser
import net.sylarel.tools.cli.core.services.auth.AuthParams
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class AuthRulesTest {

    @Test
    fun `WWW-Authenticate values are parsed into a lower case scheme and its parameters`() {
        assertEquals(AuthParams("basic", emptyMap()), AuthParamParser.parse("Basic"))
        // Quoted values lose their quotes and have escaped quotes unescaped, spaces around commas
        // are ignored, and a quoted value may hold a space.
        assertEquals(AuthParams("bearer", mapOf("realm" to "a\"b", "scope" to "x", "client_id" to "c d")),
            AuthParamParser.parse("Bearer realm=\"a\\\"b\", scope=x ,client_id=\"c d\""))
        // Everything from the malformed item broken onward is dropped, so scope is lost.
        assertEquals(AuthParams("bearer", mapOf("realm" to "r")), AuthParamParser.parse("Bearer realm=r, broken, scope=x"))
        // Whitespace before the scheme is rejected.
        assertThrows(IllegalArgumentException::class.java) { AuthParamParser.parse(" Basic") }
    }
}
