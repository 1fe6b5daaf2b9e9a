/*
 * Adds an HTTP RPC endpoint to local storage. It builds a Context from the options Picocli has
 * filled in and rejects a name that is already stored. It then settles certificate trust and
 * pre-authenticates with the mixin's arguments, then saves the context together with the
 * credentials that come back.
 */
package net.sylarel.tools.cli.commands.node

import java.net.URL

import net.sylarel.tools.cli.commands.ValidatedCommand
import net.sylarel.tools.cli.commands.auth.AuthenticationMixin
import net.sylarel.tools.cli.core.exceptions.ExitCodes
import net.sylarel.tools.cli.core.services.AuthenticationService
import net.sylarel.tools.cli.core.services.CertificateService
import net.sylarel.tools.cli.core.services.storage.StorageService
import net.sylarel.tools.cli.domain.AuthenticationType
import net.sylarel.tools.cli.domain.Context
import net.sylarel.v5.base.util.Try

import picocli.CommandLine

internal const val ADD_NODE_COMMAND_NAME = "add"

@CommandLine.Command(
    name = ADD_NODE_COMMAND_NAME,
    description = ["Allows to add HTTP RPC endpoint of the Corda with necessary credentials to the local cache. After endpoint is added " +
            "other commands can be executed against it."]
)
class AddNodeCommand(
    private val storageService: StorageService,
    private val authenticationService: AuthenticationService,
    private val certificateService: CertificateService) : ValidatedCommand() {

    @CommandLine.Option(names = ["-n", "--name"], description = ["Human readable name which will be used to identify HTTP RPC endpoint"])
    var name : String? = null

    @CommandLine.Parameters(index = "0", description = ["HTTP RPC endpoint URL in the form: https://<host>:port/api/v1"])
    lateinit var url: URL

    @CommandLine.Option(names = ["-s", "--ignore-ssl"], hidden = true)
    var ignoreSsl: Boolean = false

    @CommandLine.Mixin
    lateinit var authMixin: AuthenticationMixin

    override fun execute(): Int {
        val ctx = Context(
            baseAddress =  url.toString().trimEnd('/'),
            name = name,
            ignoreSsl = ignoreSsl
        )

        name?.let {
            // A successful lookup means the name is taken; any failure from findContext is treated
            // as the name being free.
            val existingContextFound = Try.on { storageService.findContext(it) }
            if (existingContextFound.isSuccess) {
                throw CommandLine.ExecutionException(spec?.commandLine(), "Endpoint with name: \"${name}\"" +
                        " already exists. Please choose a different name or delete previously saved endpoint.")
            }
        }

        // Trust and pre-authentication both run before anything is stored, so if either throws,
        // storage is left untouched.
        certificateService.ensureCertificateTrust(ctx)
        val authData = authenticationService.preAuthenticate(ctx, authMixin.authenticationArgs)
        // When pre-authentication returns data, its type, username and data replace those fields
        // on the stored copy of the context.
        if (authData != null) {
            storageService.addOrUpdateContext(ctx.copy(authenticationType = authData.authenticationType, username = authData.username, authenticationData = authData.data))
        } else {
            // When pre-authentication returns null, only the authentication type is set, to Basic,
            // and no credentials are attached.
            storageService.addOrUpdateContext(ctx.copy(authenticationType = AuthenticationType.Basic))
        }
        return ExitCodes.SUCCESS
    }
}
