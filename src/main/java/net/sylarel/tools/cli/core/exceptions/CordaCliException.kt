package net.sylarel.tools.cli.core.exceptions

/**
 * Base exception that all client CLI exceptions derive from.
 *
 * @param message the exception message
 * @param cause a [Throwable] that was the cause for this message, defaults to `null`.
 * @param data feature-specific data objects related to the failure, defaults to `null`.
 */
open class CordaCliException
/**
 * Extends RuntimeException, so callers need not declare it; data lets a feature attach extra
 * context beside message and cause.
 */
constructor(message: String, cause: Throwable? = null, val data: Any? = null) : RuntimeException(message, cause) {

    /** The process exit code that will be thrown for this type of exception. Defaults to 1. */
    open val exitCode = ExitCodes.FAILURE
}
