package net.sylarel.client.rpc.flow

object ClientIdValidator {
    /** Returns what is wrong with the client id, or null when it can be used. */
    fun validate(clientId: String): String? =
        if (clientId.isBlank()) "Client id must not be blank." else null
}
