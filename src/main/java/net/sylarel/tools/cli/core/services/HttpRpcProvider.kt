package net.sylarel.tools.cli.core.services

import kotlin.reflect.KClass
import net.sylarel.tools.cli.core.auth.Authentication
import net.sylarel.tools.cli.domain.Context
import net.sylarel.v5.application.messaging.RPCOps

/** Provides access to HTTP-RPC clients in various commands. */
interface HttpRpcProvider {

    /**
     * Returns a new HTTP-RPC client for the interface [clazz] using the given [context] and [auth].
     *
     * @param I The HTTP-RPC interface type.
     * @param context The context to be used for this connection.
     * @param clazz The class of the HTTP-RPC interface to be bound to.
     * @param auth The provided authentication arguments.
     * @return The newly-created HTTP-RPC client.
     */
    fun <I : RPCOps> provide(context: Context, clazz: KClass<I>, auth: Authentication): I
}
