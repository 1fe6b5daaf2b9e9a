package net.sylarel.tools.cli.util

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.impl.Log4jContextFactory

/**
 * Drops the current logging context, so that the next logger asked for gets a new one, built from
 * the configuration factory and log path set by then.
 */
object ResetLoggingHelper {
    fun reset() {
        val context = LoggerContext.getContext(false)
        context.stop()
        (LogManager.getFactory() as Log4jContextFactory).selector.removeContext(context)
    }
}
