package net.sylarel.tools.cli.core.services.storage

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import net.sylarel.tools.cli.domain.Config
import java.io.File

internal class ConfigAdapterImpl constructor(
    private val objectMapper: ObjectMapper,
    private val file: File,
    private val lockFile: File
) : ConfigAdapter {

    override fun <T> updateIfNeeded(action: (Config) -> T): T {
        // The lock covers read, action and write, so another process cannot interleave its own
        // read-modify-write and lose this change.
        return CrossProcessLock(lockFile).use {
            // Read the current configuration from the file
            val current = readConfig()

            // Separate copy that the action modifies
            val updated = readConfig()

            // Performing create, read, update, or delete operation
            val result = action.invoke(updated)

            // If the data is not identical to the cache then write fresh data to the configuration file
            if (current != updated) {
                // Written only if the action changed its copy, judged by Config equality against
                // an unmodified second read.
                objectMapper.writeValue(file, updated)
            }

            result
        }
    }

    private fun readConfig(): Config =
        objectMapper.readValue(file)

    /**
     * Declared before config, so the parent directory exists before createNewFile runs.
     */
    init {
        file.createParentDirs()
    }

    /**
     * Read once at construction; later updateIfNeeded calls do not refresh this snapshot.
     */
    override val config: Config = CrossProcessLock(lockFile).use {
        if (file.createNewFile()) {
            // A new file gets an empty JSON object so readValue can parse it.
            file.writeText("{}")
        }
        readConfig()
    }

}
