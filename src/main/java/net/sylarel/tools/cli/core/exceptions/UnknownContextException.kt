package net.sylarel.tools.cli.core.exceptions

/**
 * An exception that will be thrown when there are no contexts with the passed name on the system.
 *
 * @param message the exception message.
 */
class UnknownContextException(message: String) : CordaCliException(message)
