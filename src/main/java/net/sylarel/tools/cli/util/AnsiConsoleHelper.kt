package net.sylarel.tools.cli.util

import org.fusesource.jansi.AnsiConsole

/**
 * Lets the console show ANSI colours for as long as it is open.
 */
class AnsiConsoleHelper : AutoCloseable {
    init {
        AnsiConsole.systemInstall()
    }

    override fun close() {
        AnsiConsole.systemUninstall()
    }
}
