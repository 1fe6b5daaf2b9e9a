package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when there are no active CLI contexts on the system.
 *
 * @param message the exception message.
 */
class NoActiveContextException(message: String) : CordaCliException(message)
