/*
 * Holds a parsed header's lowercased scheme and its parameter name/value pairs.
 */
package net.sylarel.tools.cli.core.services.auth

internal data class AuthParams(val scheme: String, val params: Map<String, String>)
