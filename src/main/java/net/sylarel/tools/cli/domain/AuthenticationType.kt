/*
 * Lists the two authentication schemes that contexts and pre-authentication results record.
 */
package net.sylarel.tools.cli.domain

enum class AuthenticationType {
    Basic, AzureAd
}
