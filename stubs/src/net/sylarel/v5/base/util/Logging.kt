// Stand-in for the node platform's library (not available here): logging and duration helpers.
package net.sylarel.v5.base.util

import java.time.Duration
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The logger of the class whose companion object calls this. */
fun Any.contextLogger(): Logger = LoggerFactory.getLogger(javaClass.enclosingClass ?: javaClass)

inline fun Logger.debug(message: () -> String) {
    if (isDebugEnabled) debug(message())
}

val Int.seconds: Duration get() = Duration.ofSeconds(toLong())

val Int.minutes: Duration get() = Duration.ofMinutes(toLong())
