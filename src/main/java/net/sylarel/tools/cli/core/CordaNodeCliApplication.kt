package net.sylarel.tools.cli.core

import java.io.InputStream
import java.io.PrintStream
import net.sylarel.tools.cli.commands.CordaCommand

/**
 * This interface provides the basic entry points to be used by the conventional Kotlin "Main" function.
 * It provides tool discovery access to the underlying application.
 */
interface CordaNodeCliApplication {

    /**
     * This method is used in order to execute the application with the given set of arguments.
     *
     * @param[args] The non-null array of arguments to be passed to the commands.
     *
     * @return The exit code returned by the process as integer.
     */
    fun run(args : Array<String>) : Int

    /**
     * This companion object is used to provide the create() methods.
     * As the Kotlin companion objects can be used as Java static fields, applying them to interfaces are a good way for service discovery.
     * The constructor of the Application is excluded from the API at the moment.
     */
    companion object {
        /**
         * This static method can be used to create a new application instance.
         *
         * @return The method creates an instance of the [CliApplication].
         * Please note that this is not thread safe.
         */
        fun create() : CordaNodeCliApplication { return CliApplication(CordaCommand()) }

        /**
         * This static method can be used to create a new application instance.
         * The method parameters are explicitly defined to be available to allow external callers (like test scenarios) to override the standard IO.
         *
         * @param[rootPath] The root location used for the creation of configuration files.
         * @param[output] The output [PrintStream] to which the CLI should write its output.
         * @param[input] The input [InputStream] from which the CLI should read input.
         *
         * @return The method creates an instance of the [CliApplication].
         * Please note that this is not thread safe.
         */
        fun create(rootPath : String, output: PrintStream, input: InputStream) : CordaNodeCliApplication {
            // errorOutput keeps its default of System.err here. Every instance sets the JVM-wide
            // log-path property and the Log4j configuration factory from its own rootPath, so the
            // instance created last decides where logs go.
            return CliApplication(
                    CordaCommand(),
                    rootPath,
                    output,
                    input)
        }

        /**
         * This static method can be used to create a new application instance.
         * The method parameters are explicitly defined to be available to allow external callers (like test scenarios) to override the standard IO.
         *
         * @param[rootPath] The root location used for the creation of configuration files.
         * @param[output] The output [PrintStream] to which the CLI should write its output.
         * @param[input] The input [InputStream] from which the CLI should read input.
         * @param[errorOutput] The error output [PrintStream] to which the CLI should write its error output.
         *
         * @return The method creates an instance of the [CliApplication].
         * Please note that this is not thread safe.
         */
        fun create(rootPath : String, output: PrintStream, input: InputStream, errorOutput: PrintStream) : CordaNodeCliApplication {
            // All streams are overridden, which lets callers capture normal and error output
            // separately. The process-wide logging settings are still replaced on every call.
            return CliApplication(
                    CordaCommand(),
                    rootPath,
                    output,
                    input,
                    errorOutput)
        }
    }
}
