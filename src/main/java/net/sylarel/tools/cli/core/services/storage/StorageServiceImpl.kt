/*
 * Manages the contexts stored in the config behind a ConfigAdapter. Writes run inside
 * updateIfNeeded and change the Config it passes in, and the adapter saves that Config only if it
 * differs. Reads use adapter.config. A context is matched by its trimmed URL or by its exact name,
 * and the first match wins.
 */
package net.sylarel.tools.cli.core.services.storage

import net.sylarel.tools.cli.core.exceptions.UnknownContextException
import net.sylarel.tools.cli.domain.Config
import net.sylarel.tools.cli.domain.Context
import java.net.URL
import java.util.UUID

internal class StorageServiceImpl(private val adapter: ConfigAdapter) : StorageService {

    override fun setActiveContextUrl(urlOrAlias: String) {
        // An unknown URL or alias throws UnknownContextException inside the lock, so nothing is
        // written.
        adapter.updateIfNeeded<Unit> { config ->
            val context = findContext(config, urlOrAlias)
            config.activeContextId = context.id
        }
    }

    override fun removeContext(urlOrAlias: String) {
        adapter.updateIfNeeded { config ->
            val context = findContext(config, urlOrAlias)
            // Set activeContextId to null if we delete active context
            if (config.activeContextId == context.id) {
                config.activeContextId = null
            }
            config.contexts.remove(context.id)
        }
    }

    override fun findContext(urlOrAlias: String): Context = findContext(adapter.config, urlOrAlias)

    override fun getContexts(): List<Context> = adapter.config.contexts.values.toList()

    /**
     * Returns null both when no context is active and when the active id has no entry in contexts.
     */
    override fun getActiveContext() = adapter
            .config
            .activeContextId?.let { id -> adapter.config.contexts[id] }

    override fun addOrUpdateContext(context: Context): Context = adapter.updateIfNeeded { config ->
        val name = context.name ?: context.baseAddress
        val existingContext = tryFindContext(config, name)
        if (existingContext != null) {
            existingContext.apply {
                authenticationData = context.authenticationData
                // A null name keeps the stored alias instead of clearing it.
                context.name?.let {
                    this.name = context.name
                }

                baseAddress = getUrl(context.baseAddress)
                authenticationType = context.authenticationType
                username = context.username
                ignoreSsl = context.ignoreSsl
                serverCertificate = context.serverCertificate
            }
        } else {
            val id = UUID.randomUUID().toString()
            val url = getUrl(context.baseAddress)
            val name = context.name ?: getNameFromUrl(context.baseAddress)
            val newContext = context.copy(baseAddress = url, name = name).apply { this.id = id }
            config.contexts[id] = newContext
            // Only the first context added becomes active automatically.
            if (config.activeContextId == null) {
                config.activeContextId = id
            }
            newContext
        }
    }

    private fun tryFindContext(config: Config, urlOrAlias: String) = config
            .contexts
            .values
            .firstOrNull { it.baseAddress == getUrl(urlOrAlias) || it.name == urlOrAlias }

    private fun getNameFromUrl(url: String) = URL(url).run { "$host:$port" }

    /**
     * Removes every trailing slash, so "x//" becomes "x".
     */
    private fun getUrl(url: String) = url.trimEnd('/')

    private fun findContext(config: Config, urlOrAlias: String) = tryFindContext(config, urlOrAlias)
            ?: throw unknownContextException(urlOrAlias)

    private fun unknownContextException(urlOrAlias: String) =
            UnknownContextException("Endpoint with url or alias $urlOrAlias is not found.")

}
