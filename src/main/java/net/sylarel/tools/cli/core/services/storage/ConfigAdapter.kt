package net.sylarel.tools.cli.core.services.storage

import net.sylarel.tools.cli.domain.Config

/**
 * Config storage; reads use a snapshot, writes go through updateIfNeeded.
 */
interface ConfigAdapter {

    /**
     * Returns [Config]
     */
    val config: Config

    /**
     * Updates [Config] file when required data changed, holding a cross-process lock.
     */
    fun <T> updateIfNeeded(action: (Config) -> T): T

}
