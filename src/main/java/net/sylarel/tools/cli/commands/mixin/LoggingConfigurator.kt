/*
 * Builds the whole log4j configuration in code and returns it for every configuration request,
 * ignoring any file, location or source it is given. The configuration has two appenders: STDOUT
 * on the console and LOGFILE, a rolling file in the folder named by the
 * CliApplication.LOGGING_FOLDER_KEY system property, with archives rolled by date and size and
 * pruned by a delete action. The root logger starts at ERROR, and LoggingMixin later adjusts the
 * root and appender levels from command-line options.
 */
package net.sylarel.tools.cli.commands.mixin

import java.net.InetAddress
import java.net.URI
import net.sylarel.tools.cli.core.CliApplication
import org.apache.logging.log4j.core.LoggerContext
import org.apache.logging.log4j.core.appender.ConsoleAppender
import org.apache.logging.log4j.core.appender.rolling.action.Duration
import org.apache.logging.log4j.core.config.Configuration
import org.apache.logging.log4j.core.config.ConfigurationFactory
import org.apache.logging.log4j.core.config.ConfigurationSource
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration
import org.slf4j.event.Level

object LoggingConfigurator : ConfigurationFactory() {
    /**
     * Claiming every type ("*") makes log4j use this factory whatever configuration file extension
     * it is looking for.
     */
    override fun getSupportedTypes() = arrayOf("*")

    /**
     * All three overloads ignore their arguments and build a fresh configuration on every call.
     */
    override fun getConfiguration(loggerContext: LoggerContext?, name: String?, configLocation: URI?): Configuration = buildConfiguration()

    override fun getConfiguration(loggerContext: LoggerContext?, name: String?, configLocation: URI?, loader: ClassLoader?): Configuration = buildConfiguration()

    override fun getConfiguration(loggerContext: LoggerContext?, source: ConfigurationSource?): Configuration = buildConfiguration()

    private fun configureRollingAppender(appenderBuilder: AppenderComponentBuilder,
                                         builder: ConfigurationBuilder<BuiltConfiguration>, hostName: String,
                                         logPath: String?): AppenderComponentBuilder {
        // A roll happens when the date in %d{yyyy-MM-dd} changes (so daily) or when the live file
        // reaches 10MB, whichever comes first.
        val policies = builder.newComponentEx("Policies")
                .addComponent(builder.newComponentEx("TimeBasedTriggeringPolicy"))
                .addComponent(builder.newComponentEx("SizeBasedTriggeringPolicy").addAttribute("size", "10MB"))

        // The glob is relative to basePath and matches this host's compressed archives inside the
        // monthly subfolders, so it must stay in step with filePattern below.
        val ifFileName = builder.newComponentEx("IfFileName")
                .addAttribute("glob", "*/corda-node-cli_$hostName-*.log.gz")
        val ifAccumulatedFileSize = builder.newComponentEx("IfAccumulatedFileSize")
                .addAttribute("exceeds", "1GB")
        val ifAny = builder.newComponentEx("IfAny")
                .addComponent(ifAccumulatedFileSize)
        // Nested conditions are only checked for files the outer condition accepts, so an archive
        // is deleted only when it is older than 60 days and the accumulated size also exceeds 1GB.
        // An IfAny holding a single condition acts as that condition alone.
        val ifLastModified = builder.newComponentEx("IfLastModified")
                .addAttribute("age", Duration.parse("60d"))
                .addComponent(ifAny)
        // maxDepth 2 lets the walk reach files inside the yyyy-MM folders. Because testMode is
        // false, matching files are really removed. followLinks false keeps the walk off symbolic
        // links.
        val deleteAction = builder.newComponentEx("Delete")
                .addAttribute("basePath", "$logPath/archive")
                .addAttribute("followLinks", false)
                .addAttribute("maxDepth", 2)
                .addAttribute("testMode", false)
                .addComponent(ifFileName)
                .addComponent(ifLastModified)
        // Within one date the %i index runs from 1 to 10, so at most ten size-triggered archives
        // per day are kept and the oldest is discarded on the eleventh roll.
        val strategy = builder.newComponentEx("DefaultRolloverStrategy")
                .addAttribute("min", 1)
                .addAttribute("max", 10)
                .addComponent(deleteAction)

        return appenderBuilder
                .addComponent(policies)
                .addComponent(strategy)
                .addAttribute("createOnDemand", true)
    }

    private fun ConfigurationBuilder<BuiltConfiguration>.newComponentEx(pluginName: String): ComponentBuilder<*> {
        // Looks up the public newComponent(String) on the builder's runtime class by reflection
        // and casts the result. A missing method or an unexpected return type throws while the
        // configuration is being built.
        return javaClass.getMethod("newComponent", String::class.java)
                .invoke(this, pluginName) as ComponentBuilder<*>
    }

    private fun buildConfiguration(): BuiltConfiguration {
        val builder = newConfigurationBuilder()

        builder.setConfigurationName("Corda CLI Config")

        val consoleAppenderBuilder = builder.newAppender("STDOUT", "CONSOLE")
                .addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT)
        // Both appenders share this layout: timestamp, thread, level padded to five characters,
        // message and any throwable.
        val pattern = builder.newLayout("PatternLayout")
                .addAttribute("pattern", "%d [%t] %-5level: %msg%n%throwable")
        consoleAppenderBuilder.add(pattern)
        builder.add(consoleAppenderBuilder)

        // The host name is part of the file name, the archive pattern and the delete glob.
        // getLocalHost throws if the local name cannot be resolved, and configuration then fails.
        val hostName = InetAddress.getLocalHost().hostName!!

        // If the property is unset this is null, and the string templates below then yield paths
        // beginning with "null".
        val logPath = System.getProperty(CliApplication.LOGGING_FOLDER_KEY)

        // The ${date:yyyy-MM} lookup is resolved at roll time to pick the monthly folder. %d and
        // %i give the day and the index. The .gz suffix makes log4j compress each archive.
        val logFileAppenderBuilder = builder.newAppender("LOGFILE", "RollingFile")
                .addAttribute("fileName", "$logPath/corda-node-cli_$hostName.log")
                .addAttribute("filePattern", "$logPath/archive/" + "\${date:yyyy-MM}/" + "corda-node-cli_$hostName-%d{yyyy-MM-dd}-%i.log.gz")
                .add(pattern)
        val rollingAppenderBuilder = configureRollingAppender(logFileAppenderBuilder, builder, hostName, logPath)
        builder.add(rollingAppenderBuilder)

        // Skipping all below Error by default
        val rootLoggerBuilder = builder.newRootLogger(org.apache.logging.log4j.Level.ERROR)
        // Appender-ref levels filter only what passes the root level. While the root stays at
        // ERROR, the INFO threshold on LOGFILE has no effect until LoggingMixin lowers the root.
        rootLoggerBuilder.add(builder.newAppenderRef("STDOUT").addAttribute("level", Level.ERROR))
        rootLoggerBuilder.add(builder.newAppenderRef("LOGFILE").addAttribute("level", Level.INFO))
        builder.add(rootLoggerBuilder)

        return builder.build()
    }
}
