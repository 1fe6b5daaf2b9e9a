// Stand-in for the node platform's library (not available here): supplies the bearer token.
package net.sylarel.v5.httprpc.client.auth.credentials

interface BearerTokenProvider {
    val token: String
}
