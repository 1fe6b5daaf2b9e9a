package net.sylarel.tools.cli.core.services.storage

import net.sylarel.tools.cli.domain.Context

/**
 * Contexts are addressed by base URL, where trailing slashes are ignored, or by name. Unknown ones
 * throw UnknownContextException.
 */
interface StorageService {

    /**
     * Sets active Context by URL or alias.
     */
    fun setActiveContextUrl(urlOrAlias: String)

    /**
     * Removes Context by URL or alias. If it was an active Context, active Context set to null.
     */
    fun removeContext(urlOrAlias: String)

    /**
     * Returns found Context by URL or alias
     */
    fun findContext(urlOrAlias: String): Context

    /**
     * Returns List of Contexts
     */
    fun getContexts(): List<Context>

    /**
     * Returns an active Contexts or null
     */
    fun getActiveContext(): Context?

    /**
     * Adds provided Context to the storage or update existing one.
     */
    fun addOrUpdateContext(context: Context): Context

}
