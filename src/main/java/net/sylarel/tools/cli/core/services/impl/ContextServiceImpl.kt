package net.sylarel.tools.cli.core.services.impl

import net.sylarel.tools.cli.core.exceptions.NoActiveContextException
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.storage.StorageService
import net.sylarel.tools.cli.domain.Context

/**
 * Given a [Context], the service uses the current [Context]
 * from a class wide variable initialized from the given [Context].
 *
 * @property storageService a [StorageService] to attempt to pull [Context]s from.
 */
class ContextServiceImpl(private val storageService: StorageService) : ContextService {

    private var localContext: Context? = null

    override fun <T> useCurrentContext(func: (Context) -> T): T {
        val context = this.currentContext
        val result = func(context)
        storageService.addOrUpdateContext(context)
        return result
    }

    override val currentContext: Context
        get() {
            return getContext()
        }

    override fun loadContext(url: String) {
        this.localContext = storageService.findContext(url)
    }

    private fun getContext(): Context {
        val context = this.localContext ?: storageService.getActiveContext()
        return context ?: throw noActiveContext()
    }

    private fun noActiveContext(): NoActiveContextException {
        return NoActiveContextException("There is no active context selected.")
    }
}
