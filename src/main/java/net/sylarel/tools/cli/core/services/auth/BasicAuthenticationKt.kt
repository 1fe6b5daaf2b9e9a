@file:JvmName("BasicAuthenticationKt")

package net.sylarel.tools.cli.core.services.auth

/**
 * Shown when Basic authentication is configured without credentials.
 */
const val CREDENTIALS_MISSING_MSG = "UserName/Password are expected for Basic Authentication"
