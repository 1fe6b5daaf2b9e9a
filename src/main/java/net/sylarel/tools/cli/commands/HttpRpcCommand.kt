package net.sylarel.tools.cli.commands

import kotlin.reflect.KClass
import net.sylarel.tools.cli.commands.auth.AuthenticationMixin
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.v5.application.messaging.RPCOps
import picocli.CommandLine.Mixin
import picocli.CommandLine.Option

/**
 * A command that calls the node of the active endpoint, or of the one named by --endpoint.
 */
abstract class HttpRpcCommand(
    private val contextService: ContextService,
    private val httpRpcProvider: HttpRpcProvider
) : ValidatedCommand() {

    @Mixin
    lateinit var authMixin: AuthenticationMixin

    @Option(names = ["--endpoint"], description = ["Url or alias of a stored endpoint to use instead of the active one."])
    var endpoint: String? = null

    override fun validate() {
        endpoint?.let { contextService.loadContext(it) }
    }

    /** What sign-in writes into the context is saved with it. */
    fun <I : RPCOps> getRpcOps(clazz: KClass<I>): I =
        contextService.useCurrentContext { httpRpcProvider.provide(it, clazz, authMixin) }
}
