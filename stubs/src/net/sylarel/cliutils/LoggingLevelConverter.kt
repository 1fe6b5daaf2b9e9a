// Stand-in for the node platform's CLI utilities (not available here): reads a logging level.
package net.sylarel.cliutils

import org.slf4j.event.Level
import picocli.CommandLine

class LoggingLevelConverter : CommandLine.ITypeConverter<Level> {
    override fun convert(value: String): Level = Level.valueOf(value.uppercase())

    /** The completion candidates of a logging level option. */
    class LoggingLevels : ArrayList<String>(Level.values().map { it.name })
}
