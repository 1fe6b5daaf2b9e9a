// Stand-in for the Azure AD sign-in service (which can't be had here), served by the stand-in node
// under /adfs when it offers Bearer. It runs the device code flow for the node's users: a device
// code is approved by opening /adfs/device?user_code=CODE with a user's name and password (Basic),
// and refused when they are wrong. The id tokens it issues are unsigned, and the node accepts them.
package net.sylarel.standin.node

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SignInStandIn(private val node: StandInNode, private val clientId: String) {

    private class DeviceCode(val userCode: String, val scope: String, var user: String? = null, var refused: Boolean = false)

    private val mapper = jacksonObjectMapper()
    private val deviceCodes = ConcurrentHashMap<String, DeviceCode>()
    private val refreshTokens = ConcurrentHashMap<String, Pair<String, String>>()

    init {
        node.createContext("/adfs/oauth2/devicecode") { deviceCode(it, form(it)) }
        node.createContext("/adfs/oauth2/token") { token(it, form(it)) }
        node.createContext("/adfs/device") { approve(it) }
    }

    private fun form(exchange: HttpExchange): Map<String, String> = String(exchange.requestBody.readBytes()).split("&")
        .filter { it.contains("=") }
        .associate { URLDecoder.decode(it.substringBefore("="), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter("="), Charsets.UTF_8) }

    private fun deviceCode(exchange: HttpExchange, form: Map<String, String>) {
        if (form["client_id"] != clientId) return error(exchange, "invalid_client", "Unknown client id ${form["client_id"]}.")
        val deviceCode = UUID.randomUUID().toString()
        val userCode = UUID.randomUUID().toString().take(8).uppercase()
        deviceCodes[deviceCode] = DeviceCode(userCode, form["scope"].orEmpty())
        val uri = "${node.baseAddress}/adfs/device"
        node.send(exchange, 200, mapOf("device_code" to deviceCode, "user_code" to userCode, "expires_in" to 900, "interval" to 1,
            "verification_uri" to uri, "message" to "To sign in, open $uri?user_code=$userCode with your user name and " +
                "password, e.g. curl -k -u USER:PASSWORD \"$uri?user_code=$userCode\""))
    }

    /**
     * Unlike a real token endpoint, this one never checks `client_id`, so any client holding a
     * device code or refresh token gets tokens.
     */
    private fun token(exchange: HttpExchange, form: Map<String, String>) {
        val (user, scope) = when (form["grant_type"]) {
            "refresh_token" -> refreshTokens[form["refresh_token"]]
                ?: return error(exchange, "invalid_grant", "The refresh token is not known.")
            else -> {
                val code = deviceCodes[form["device_code"]] ?: return error(exchange, "expired_token", "The device code is not known.")
                if (code.refused) return error(exchange, "access_denied", "The sign-in was refused: wrong user name or password.")
                (code.user ?: return error(exchange, "authorization_pending", "Waiting for the user to sign in.")) to code.scope
            }
        }
        deviceCodes.remove(form["device_code"])
        val now = Instant.now().epochSecond
        val idToken = listOf(mapOf("alg" to "none", "typ" to "JWT"), mapOf("iss" to "${node.baseAddress}/adfs", "aud" to clientId,
            "sub" to user, "upn" to user, "iat" to now, "exp" to now + 3600, "jti" to UUID.randomUUID().toString()))
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(mapper.writeValueAsBytes(it)) }
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = user to scope
        node.bearerTokens += idToken
        node.send(exchange, 200, mapOf("access_token" to UUID.randomUUID().toString(), "token_type" to "Bearer", "expires_in" to 3600,
            "scope" to scope, "id_token" to idToken, "refresh_token" to refreshToken))
    }

    private fun approve(exchange: HttpExchange) {
        val userCode = exchange.requestURI.query.orEmpty().substringAfter("user_code=").substringBefore("&")
        val code = deviceCodes.values.firstOrNull { it.userCode == userCode }
            ?: return node.send(exchange, 404, mapOf("message" to "No sign-in waits for code $userCode."))
        val user = node.signedInUser(exchange)
        if (user == null) code.refused = true else code.user = user
        node.send(exchange, 200, mapOf("message" to if (user == null) "Sign-in refused." else "Signed in as $user."))
    }

    private fun error(exchange: HttpExchange, error: String, description: String) =
        node.send(exchange, 400, mapOf("error" to error, "error_description" to description))
}
