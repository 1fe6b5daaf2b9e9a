package net.sylarel.tools.cli.core.services.impl

import kong.unirest.Unirest
import kotlin.reflect.KClass
import net.sylarel.tools.cli.core.auth.Authentication
import net.sylarel.tools.cli.core.services.AuthenticationService
import net.sylarel.tools.cli.core.services.CertificateService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.tools.cli.domain.Context
import net.sylarel.v5.application.messaging.RPCOps
import net.sylarel.v5.httprpc.client.HttpRpcClient

/**
 * An implementation of the [HttpRpcProvider] which uses the HttpRpcClient to startup an HttpProxy
 *
 * @param authenticationService An [AuthenticationService] used to authenticate to the Http endpoint.
 *
 * @param certificateService An [CertificateService] used to configure certificate trust for the Http endpoint.
 */
class HttpRpcProviderImpl(private val authenticationService: AuthenticationService, private val certificateService: CertificateService) : HttpRpcProvider {
    override fun <I : RPCOps> provide(context: Context, clazz: KClass<I>, auth: Authentication): I {
        val config = authenticationService.configure(context, auth.authenticationArgs).copy(context.baseAddress.startsWith("https"))
        certificateService.configureUnirest(context, Unirest.primaryInstance())
        val proxy = HttpRpcClient(context.baseAddress + "/", clazz.java, config)
        return proxy.start().proxy
    }
}
