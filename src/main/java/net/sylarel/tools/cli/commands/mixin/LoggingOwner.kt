package net.sylarel.tools.cli.commands.mixin

/**
 * This interface controls access to the [LoggingMixin] within Picocli [Command]s. [CommandLine.commandSpec.root]
 * should be casted to this interface type to access the relevant [LoggingMixin].
 */
interface LoggingOwner {
    /**
     * The root command implements this. LoggingMixin casts to it to find the shared mixin
     * instance.
     */
    var loggingMixin: LoggingMixin
}
