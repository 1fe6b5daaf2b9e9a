package net.sylarel.tools.cli.util

import org.apache.logging.log4j.core.LoggerContext

/**
 * Stops the current logging context. Log4j then drops it, and the next logger asked for gets a
 * new context, built from the configuration factory and log path set by then.
 */
object ResetLoggingHelper {
    fun reset() {
        LoggerContext.getContext(false).stop()
    }
}
