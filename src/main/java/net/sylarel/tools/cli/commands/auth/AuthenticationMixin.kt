/*
 * Gathers a command's sign-in options through picocli argument groups and exposes the chosen set
 * as authenticationArgs, which HttpRpcCommand hands to HttpRpcProvider.
 */
package net.sylarel.tools.cli.commands.auth

import net.sylarel.tools.cli.core.auth.Authentication
import net.sylarel.tools.cli.core.auth.AuthenticationArgs
import net.sylarel.tools.cli.core.auth.AzureAdArgs
import net.sylarel.tools.cli.core.auth.BasicAuthenticationArgs
import net.sylarel.tools.cli.domain.AuthenticationType
import picocli.CommandLine.ArgGroup
import picocli.CommandLine.Option

/**
 * The sign-in options of a command: Basic credentials or Azure AD, one at most.
 */
class AuthenticationMixin : Authentication {

    /**
     * The group is exclusive, so giving both -u/-p and --azure-ad is a parse error; with neither,
     * choice stays null and so do the args.
     */
    @ArgGroup(exclusive = true)
    var choice: Choice? = null

    override val authenticationArgs: AuthenticationArgs?
        get() = choice?.basic ?: choice?.azureAd

    class Choice {
        /**
         * The group is non-exclusive with both options required, so -u without -p, or the reverse,
         * is rejected.
         */
        @ArgGroup(exclusive = false)
        var basic: Basic? = null

        @ArgGroup(exclusive = false)
        var azureAd: AzureAd? = null
    }

    class Basic : BasicAuthenticationArgs {
        @Option(names = ["-u", "--username"], description = ["User name for Basic authentication."], required = true)
        override lateinit var username: String

        @Option(names = ["-p", "--password"], description = ["Password for Basic authentication."], required = true)
        override lateinit var password: String

        override val type = AuthenticationType.Basic
    }

    class AzureAd : AzureAdArgs {
        /**
         * The flag's value is never read; passing it only selects this group, whose type reports
         * AzureAd.
         */
        @Option(names = ["--azure-ad"], description = ["Sign in with Azure AD."], required = true)
        var azureAd = false

        override val type = AuthenticationType.AzureAd
    }
}
