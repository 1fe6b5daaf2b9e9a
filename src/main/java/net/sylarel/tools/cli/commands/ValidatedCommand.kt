package net.sylarel.tools.cli.commands

import java.util.concurrent.Callable
import net.sylarel.tools.cli.commands.mixin.LoggingMixin
import net.sylarel.tools.cli.commands.mixin.LoggingOwner
import picocli.CommandLine.Mixin
import picocli.CommandLine.Option
import picocli.CommandLine.Model.CommandSpec
import picocli.CommandLine.Spec

/**
 * A command that checks its input in [validate] before it runs [execute].
 */
abstract class ValidatedCommand : Callable<Int>, LoggingOwner {

    @Spec
    var spec: CommandSpec? = null

    @Mixin
    override lateinit var loggingMixin: LoggingMixin

    @Option(names = ["-h", "--help"], usageHelp = true, description = ["Show this help message and exit."])
    var help = false

    open fun validate() {}

    abstract fun execute(): Int

    override fun call(): Int {
        validate()
        return execute()
    }

    /** Prints a line to the command line's output. */
    fun output(line: String) {
        spec?.commandLine()?.out?.println(line)
    }
}
