package net.sylarel.tools.cli.core

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import java.io.File
import java.io.InputStream
import java.io.PrintStream
import java.io.PrintWriter
import java.nio.file.Paths
import net.sylarel.tools.cli.commands.CommandLineFactory
import net.sylarel.tools.cli.commands.ValidatedCommand
import net.sylarel.tools.cli.commands.mixin.LoggingConfigurator
import net.sylarel.tools.cli.commands.mixin.LoggingMixin
import net.sylarel.tools.cli.core.exceptions.CordaCliException
import net.sylarel.tools.cli.core.exceptions.ExitCodeExceptionMapper
import net.sylarel.tools.cli.core.services.AuthenticationService
import net.sylarel.tools.cli.core.services.CertificateService
import net.sylarel.tools.cli.core.services.ContextService
import net.sylarel.tools.cli.core.services.HttpRpcProvider
import net.sylarel.tools.cli.core.services.auth.AuthConfigRetrieverImpl
import net.sylarel.tools.cli.core.services.auth.AuthenticationFactory
import net.sylarel.tools.cli.core.services.auth.AuthenticationServiceImpl
import net.sylarel.tools.cli.core.services.auth.AzureAdAuthenticationFactory
import net.sylarel.tools.cli.core.services.auth.BasicAuthenticationFactory
import net.sylarel.tools.cli.core.services.impl.CertificateServiceImpl
import net.sylarel.tools.cli.core.services.impl.ContextServiceImpl
import net.sylarel.tools.cli.core.services.impl.HttpRpcProviderImpl
import net.sylarel.tools.cli.core.services.impl.ServiceLocatorImpl
import net.sylarel.tools.cli.core.services.storage.ConfigAdapterImpl
import net.sylarel.tools.cli.core.services.storage.StorageService
import net.sylarel.tools.cli.core.services.storage.StorageServiceImpl
import net.sylarel.tools.cli.util.AnsiConsoleHelper
import net.sylarel.tools.cli.util.ResetLoggingHelper
import net.sylarel.v5.base.util.contextLogger
import org.apache.logging.log4j.core.config.ConfigurationFactory
import picocli.CommandLine
import picocli.CommandLine.Help
import picocli.CommandLine.IExecutionExceptionHandler
import picocli.CommandLine.IExecutionStrategy

/**
 * The Corda Node command line application.
 *
 * @param[rootCommand] The root (no-verb) Picocli command.
 * @param[rootPath] The root location used for the creation of any files or folders within the file system,
 *  if none are provided will revert back to a default location within the user directory.
 * @param[output] The output [PrintStream] to which the CLI should write its output.
 * @param[input] The input [InputStream] from which the CLI should read input.
 * @param[errorOutput] The error output [PrintStream] to which the CLI should write its error output.
 */
@Suppress("Unused")
internal class CliApplication(
    rootCommand: Any,
    private val rootPath : String = System.getProperty("user.home"),
    private val output : PrintStream = System.out,
    internal val input: InputStream = System.`in`,
    private val errorOutput : PrintStream = System.err
): CordaNodeCliApplication {

    companion object {
        // Define keys for system properties.
        private const val OS_NAME = "os.name"

        // Define prefix for Windows detection.
        private const val WIN_PREFIX = "Windows"

        // Define the path of our Corda Node CLI configuration folder.
        private const val CONFIG_FOLDER = ".corda-node-cli"

        /**
         * Define the logging system property key for override of the logging path.
         */
        const val LOGGING_FOLDER_KEY = "log-path"
        /**
         * Resolved on first use, which only happens in the exception handler. By then init has
         * reset logging and set the log path.
         */
        private val LOG by lazy { contextLogger() }
    }
    /**
    * The default ANSI output mode used by the application.
    * Defaults to ON for Windows and AUTO for all other (supported) operating systems.
    */
    // Pick ANSI mode of operation based on the operating system in use.
    private val defaultAnsiMode : Help.Ansi = if (isWindows()) Help.Ansi.ON else Help.Ansi.AUTO

    // Define service locator for ease of use and encapsulation of functionality.
    @Suppress("SpreadOperator")
    private val serviceLocator = ServiceLocatorImpl()

    /**
     * The provisioned [CommandLine] instance ready for handling input arguments and producing output for the user.
     */
     private val commandLine : CommandLine

    /**
     * Every file comes from getFile, so for a rootPath of /home/u the log folder is
     * /home/u/.corda-node-cli/log and the config is /home/u/.corda-node-cli/config.json. Services
     * below are created in dependency order, because each one reads earlier registrations back
     * from the locator.
     */
    init {
        // Reset logging.
        ResetLoggingHelper.reset()

        // Set the logging path before the configuration is loaded by Log4J.
        System.setProperty(LOGGING_FOLDER_KEY, getFile("log").absolutePath)
        // The factory is installed after log-path is set, so the configuration Log4j builds next
        // can already see that property.
        ConfigurationFactory.setConfigurationFactory(LoggingConfigurator)

        // Initialise the object mapper (as the first internal service).
        val mapper : ObjectMapper = ObjectMapper().apply {
            // Lets Jackson build Kotlin classes through their constructors, which is how
            // config.json is read back into objects.
            registerModule(KotlinModule())
            // Extra keys in config.json are ignored instead of failing the whole read.
            disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        }
        // Must be registered here, since the storage service resolves the mapper from the locator
        // straight after.
        serviceLocator.register(ObjectMapper::class, mapper)

        // Initialise the storage service.
        val storageService = StorageServiceImpl(
            ConfigAdapterImpl(
                serviceLocator.getInstance(ObjectMapper::class),
                getFile("config.json"),
                getFile(".lockfile")
            )
        )
        // The context service below gets its storage from the locator, so this registration has to
        // come first.
        serviceLocator.register(StorageService::class, storageService)

        // Initialise the context service.
        val contextService = ContextServiceImpl(serviceLocator.getInstance(StorageService::class))
        serviceLocator.register(ContextService::class, contextService)

        // Create the client certificate service.
        val certificateService = CertificateServiceImpl({ input }, this::getOutput)
        // The service above gets this::getOutput rather than commandLine.out. commandLine is only
        // assigned further down in this block, so the writer is read when it is used, not now.
        serviceLocator.register(CertificateService::class, certificateService)

        /*
         * Create authentication service with both basic and Azure AD authentication.
         */
        val authenticationHandlers : List<AuthenticationFactory<*>> = listOf(
            AzureAdAuthenticationFactory(this::getOutput),
            BasicAuthenticationFactory()
        )
        val authenticationService = AuthenticationServiceImpl(authenticationHandlers,
            AuthConfigRetrieverImpl(serviceLocator.getInstance(CertificateService::class)))
        // The HTTP RPC provider shares this authentication service and the same CertificateService
        // instance.
        serviceLocator.register(AuthenticationService::class, authenticationService)

        // Initialise the HTTP RPC provider.
        val httpRpcProvider = HttpRpcProviderImpl(authenticationService,
            serviceLocator.getInstance(CertificateService::class))
        serviceLocator.register(HttpRpcProvider::class, httpRpcProvider)

        // Initialise the command line.
        commandLine = CommandLine(rootCommand, CommandLineFactory(serviceLocator)).apply {
            // Set the output to be the stdout.
            out = PrintWriter(output, true)
            // Like out, this writer flushes on each println.
            err = PrintWriter(errorOutput, true)

            // Register the shared executions logic (i.e. help command).
            executionStrategy = IExecutionStrategy { parseResult ->
                LoggingMixin.executionStrategy(parseResult)
            }

            // Set the default color scheme, based on the operating system.
            colorScheme = Help.defaultColorScheme(defaultAnsiMode)

            // This allows us to catch the execution errors and provide a friendly message.
            // programmer errors aren't handled here so will be shown with the stacktrace.
            executionExceptionHandler = IExecutionExceptionHandler { ex, commandLine, _ ->

                when (ex) {
                    is CordaCliException -> {

                        // Only the message goes to normal output. The stack trace goes to err, and
                        // only in verbose mode.
                        commandLine.out.println(ex.message)
                        // The full exception is always logged, whatever the verbose setting.
                        LOG.error("Error", ex)

                        // Any command that throws CordaCliException is expected to be a
                        // ValidatedCommand. Otherwise this cast throws ClassCastException from
                        // inside the handler.
                        val logging = (commandLine.getCommand<Any>() as ValidatedCommand).loggingMixin
                        if (logging.verbose) {
                            commandLine.err.println(ex.stackTraceToString())
                        }

                        // The exception's own exit code becomes the value that execute returns.
                        ex.exitCode
                    }
                    else -> { throw ex }
                }
            }

            // Exceptions the handler rethrows, i.e. anything that is not a CordaCliException, get
            // their exit code from this mapper.
            exitCodeExceptionMapper = ExitCodeExceptionMapper()
        }
    }

    /**
     * This method is used in order to execute the application with the given set of arguments.
     *
     * @param[args] The non-null array of arguments to be passed to the commands.
     *
     * @return The exit code returned by the process as integer.
     */
    @Suppress("SpreadOperator")
    override fun run(args: Array<String>) =
        // Provision the ANSI console helper.
        AnsiConsoleHelper().use {
            // Execute the commands, parsing and extracting the values as command classes.
            commandLine.execute(*args)
        }

    /**
     * Provides access to our print writer output.
     *
     * @return The [PrintWriter] implementation.
     */
    private fun getOutput() : PrintWriter = commandLine.out

    /**
     * Provides a safe way to check which operating system our Corda Node CLI is running on.
     *
     * @return True if on windows, false otherwise.
     */
    private fun isWindows() =
            System.getProperty(OS_NAME).startsWith(WIN_PREFIX)

    /**
     * Retrieves a [File] instance under the tool's directory.
     * Please note that these should be used as reader/writer for storage files.
     * @param name The name of the file.
     * @return The [File] instance.
     */
    private fun getFile(name : String) : File =
            Paths.get(rootPath, CONFIG_FOLDER, name).toFile()

}
