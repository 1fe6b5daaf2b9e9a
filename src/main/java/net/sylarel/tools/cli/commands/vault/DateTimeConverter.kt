/*
 * Converts picocli option text into an Instant for the vault query time bounds.
 */
package net.sylarel.tools.cli.commands.vault

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import picocli.CommandLine

class DateTimeConverter : CommandLine.ITypeConverter<Instant> {

    /**
     * Text without an offset is read as UTC wall-clock time, and seconds may be omitted.
     */
    override fun convert(value: String): Instant {
        return LocalDateTime
            .parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .toInstant(ZoneOffset.UTC)
    }
}
