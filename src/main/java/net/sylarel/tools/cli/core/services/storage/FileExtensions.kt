/*
 * Helpers that create a file's parent directories, or create or touch a file, throwing IOException
 * when that fails.
 */
package net.sylarel.tools.cli.core.services.storage

import java.io.File
import java.io.IOException

fun File.createParentDirs() {
    canonicalFile
            .parentFile?.let { parent ->
                parent.mkdirs()
                // mkdirs also returns false for a directory that already exists, so success is
                // judged by isDirectory.
                if (!parent.isDirectory) {
                    throw IOException("Unable to create parent directories of $this")
                }
            }
}

fun File.touch() {
    if (!createNewFile() && !setLastModified(System.currentTimeMillis())) {
        throw IOException("Unable to update modification time of $this")
    }
}
