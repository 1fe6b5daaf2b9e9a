/*
 * Holds contexts in a mutable map keyed by string, plus an optional active-context identifier.
 */
package net.sylarel.tools.cli.domain

data class Config(val contexts: MutableMap<String, Context> = mutableMapOf(), var activeContextId: String? = null)
