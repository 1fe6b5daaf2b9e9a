/*
 * Adds the --logging-level and --verbose options to any picocli command and applies them to the
 * log4j configuration before the command runs. Each instance forwards its values to the mixin of
 * the root command, reached through LoggingOwner, so options given at any level end up in one
 * place. executionStrategy must be installed as the execution strategy: it configures the loggers
 * from the root mixin and then runs the last parsed subcommand through RunLast. configureLoggers
 * relies on the console and rolling-file appenders that LoggingConfigurator builds.
 */
package net.sylarel.tools.cli.commands.mixin

import net.sylarel.cliutils.LoggingLevelConverter
import org.apache.logging.log4j.core.Appender
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.appender.ConsoleAppender
import org.apache.logging.log4j.core.appender.RollingFileAppender
import org.slf4j.event.Level
import picocli.CommandLine
import picocli.CommandLine.Model.CommandSpec
import picocli.CommandLine.Option
import picocli.CommandLine.RunLast
import picocli.CommandLine.Spec
import picocli.CommandLine.Spec.Target

/**
 * Mixin class to add logging configuration to picocli-annotated commands.
 */
class LoggingMixin {
    /**
     * The root() lookups below depend on this. The root command must implement LoggingOwner,
     * otherwise the casts throw ClassCastException.
     */
    @Spec(Target.MIXEE) lateinit var spec: CommandSpec

    @set:Option(
            names = ["--logging-level"],
            completionCandidates = LoggingLevelConverter.LoggingLevels::class,
            description = ["Enable logging at this level and higher. Possible values: \${COMPLETION-CANDIDATES}"],
            converter = [LoggingLevelConverter::class]
    )
    var loggingLevel: Level = Level.INFO
        // Given after a subcommand, the level is passed on to the root command's mixin, which counts.
        set(value) {
            field = value
            (spec.root().commandLine().getCommand<Any>() as LoggingOwner).loggingMixin.let { if (it !== this) it.loggingLevel = value }
        }

    /**
     * There is no backing field, and both accessors go to the root mixin's private verbosity, so
     * only the root value is ever stored or read.
     */
    var verbose: Boolean
        get() {
            return (spec.root().commandLine().getCommand<Any>() as LoggingOwner).loggingMixin.verbosity
        }

        @Option(
                names = ["-v", "--verbose", "--log-to-console"],
                description = ["If set, prints logging to the console as well as to a file."]
        )
        set(value) {
            (
                    spec.root().commandLine().getCommand<Any>() as LoggingOwner
                    ).loggingMixin.verbosity = value
        }

    private var verbosity: Boolean = false

    companion object {
        fun executionStrategy(parseResult: CommandLine.ParseResult): Int {
            (
                    parseResult.commandSpec().root().commandLine().getCommand<Any>() as LoggingOwner
                    ).loggingMixin.configureLoggers()

            return RunLast().execute(parseResult)
        }
    }

    private fun configureLoggers() {
        val context = LoggerContext.getContext(false)
        val configuration = context.configuration

        val rootConfig = configuration.rootLogger

        // The when is exhaustive over the five slf4j levels and maps each one to the log4j level
        // of the same name.
        val level = when (loggingLevel) {
            Level.INFO -> org.apache.logging.log4j.Level.INFO
            Level.ERROR -> org.apache.logging.log4j.Level.ERROR
            Level.DEBUG -> org.apache.logging.log4j.Level.DEBUG
            Level.TRACE -> org.apache.logging.log4j.Level.TRACE
            Level.WARN -> org.apache.logging.log4j.Level.WARN
        }

        // Levels live on the appender references, so each appender is removed and added again with
        // its new level. The console is OFF unless verbose is set, and then DEBUG. The file
        // appender takes the chosen level.
        rootConfig.appenders.values.forEach { appender: Appender ->
            if (appender is ConsoleAppender) {
                rootConfig.removeAppender(appender.name)
                val consoleLevel = if (verbosity) org.apache.logging.log4j.Level.DEBUG else org.apache.logging.log4j.Level.OFF
                rootConfig.addAppender(appender, consoleLevel, null)
            } else if (appender is RollingFileAppender) {
                rootConfig.removeAppender(appender.name)
                rootConfig.addAppender(appender, level, null)
            }
        }

        // This only ever lowers the root. With the root at ERROR and INFO chosen, the root becomes
        // INFO. With -v and the default INFO, the console still shows nothing below INFO, because
        // the root filters first.
        if(rootConfig.level.isMoreSpecificThan(level)) {
            rootConfig.level = level
        }
        // Makes existing loggers pick up the changed configuration.
        context.updateLoggers()
    }
}
