package net.sylarel.tools.cli.core.services

import net.sylarel.tools.cli.domain.Context

/**
 * Provides access to CLI contexts.
 *
 * CLI contexts are loaded using the [loadContext] command.
 */
interface ContextService {

    /** The currently active context, as loaded via the [loadContext] command. */
    val currentContext: Context

    /**
     * Uses the specified [func] on the current context and, if available, returns the result.
     * Otherwise, it throws an exception.
     */
    fun <T> useCurrentContext(func: (Context) -> T): T

    /**
     * Loads the specified context.
     */
    fun loadContext(url: String)
}
