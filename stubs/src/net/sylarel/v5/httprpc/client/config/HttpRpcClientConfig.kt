// Stand-in for the node platform's library (not available here): the HTTP RPC client's settings.
package net.sylarel.v5.httprpc.client.config

import net.sylarel.v5.httprpc.client.auth.credentials.BearerTokenProvider

data class HttpRpcClientConfig(
    val enableSsl: Boolean = false,
    val username: String? = null,
    val password: String? = null,
    val bearerTokenProvider: BearerTokenProvider? = null
) {
    fun username(username: String) = copy(username = username)

    fun password(password: String) = copy(password = password)

    fun bearerToken(provider: BearerTokenProvider) = copy(bearerTokenProvider = provider)
}
