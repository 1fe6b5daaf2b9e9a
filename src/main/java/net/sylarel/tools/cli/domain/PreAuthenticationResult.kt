/*
 * Carries a required authentication type, with username and data both defaulting to null.
 */
package net.sylarel.tools.cli.domain

data class PreAuthenticationResult(val authenticationType: AuthenticationType, val username: String? = null, val data: String? = null)
