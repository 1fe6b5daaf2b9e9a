package net.sylarel.tools.cli.core.services.storage

import java.io.File
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes

/**
 * Holds an exclusive file lock from construction until close. Construction blocks up to count
 * times delay: by default 600 × 100 ms = 60 s, then throws.
 */
class CrossProcessLock(
    private val lockfile: File,
    private val lockFileRetryDelay: Long = DEFAULT_LOCK_FILE_RETRY_DELAY,
    private val lockFileRetryCount: Long = DEFAULT_LOCK_FILE_RETRY_COUNT
) : AutoCloseable {

    companion object {
        private const val DEFAULT_LOCK_FILE_RETRY_DELAY = 100L
        private const val DEFAULT_LOCK_FILE_RETRY_COUNT = 600L
    }

    init {
        lockfile.createParentDirs()
    }

    private class LockData(
        val fileChannel: FileChannel?,
        val lock: FileLock?
    )

    /**
     * Declared after init, so the parent directory exists before the first attempt.
     */
    private val lockData = acquireLock()

    override fun close() {
        /**
         * Only a holder of the lock deletes the lock file, and before it releases the lock.
         */
        if (lockData.lock != null) {
            Files.deleteIfExists(lockfile.toPath())
        }
        releaseResources(lockData)
    }

    /**
     * Tries to acquire a lock for every tenth of a second for one minute.
     */
    private fun acquireLock(): LockData {
        for (tryCount: Long in 0 until lockFileRetryCount) {
            var fileChannel: FileChannel? = null
            var lock: FileLock? = null
            try {
                lockfile.createNewFile()
                val fileKey = fileKeyAtPath()
                @Suppress("BlockingMethodInNonBlockingContext")
                fileChannel = FileChannel.open(
                        lockfile.toPath(),
                        StandardOpenOption.READ,
                        StandardOpenOption.SYNC,
                        StandardOpenOption.WRITE
                )
                @Suppress("BlockingMethodInNonBlockingContext")
                lock = fileChannel.tryLock() ?: throw IllegalStateException()
                // A lock on a file that its holder deleted guards nothing: the file must still be at the path.
                check(fileKeyAtPath() == fileKey)
                return LockData(fileChannel, lock)
            } catch (_: Throwable) {
                // Releases whatever this attempt opened before the next try.
                releaseResources(LockData(fileChannel, lock))
                Thread.sleep(lockFileRetryDelay)
            }
        }
        // Every attempt failed.
        throw IllegalStateException("Failed to acquire token cache lock.")
    }

    /** Identifies the file now at the lock file's path. */
    private fun fileKeyAtPath(): Any? = Files.readAttributes(lockfile.toPath(), BasicFileAttributes::class.java).fileKey()

    private fun releaseResources(resources: LockData) {
        try {
            resources.lock?.release()
            resources.fileChannel?.close()
        } catch (_: IOException) {
            // Nothing really we can do here.
        }
    }

}
