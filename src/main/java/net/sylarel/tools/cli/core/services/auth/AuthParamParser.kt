/*
 * Parses one WWW-Authenticate header value into a lowercased scheme and a map of name=value
 * parameters. A single cursor, index, only moves forward as the private readers are called. parse
 * must therefore call them in order: the scheme, then key, '=', value and ',' repeated. Parsing
 * stops at the first pair that does not fit, and it keeps the pairs read so far.
 */
package net.sylarel.tools.cli.core.services.auth

import java.util.Locale

internal class AuthParamParser(private val header: String) {

    private var index = 0

    companion object {
        /**
         * These characters end a token, and readToken stops at the first one it finds.
         */
        private val TOKENS = setOf('(', ')', '<', '>', '@', ',', ';', ':', '\\', '"', '/', '[', ']', '?', '=', '{', '}', '\u2022', ' ', '\t')

        fun parse(header: String): AuthParams {
            val parser = AuthParamParser(header)
            // A value that starts with a separator, such as a space or comma, gives an empty
            // scheme and is rejected.
            val scheme = parser.readToken().lowercase(Locale.getDefault())
            if (scheme.isEmpty()) {
                throw IllegalArgumentException("Could not parse www-authenticate header")
            }
            val params = mutableMapOf<String, String>()

            if (parser.skipWhitespace()) { // has params
                var key = parser.readToken()
                // For example, 'Bearer realm="x", scope=y' gives scheme bearer and params
                // {realm=x, scope=y}. A repeated key overwrites the earlier value.
                while (key.isNotEmpty() && parser.readDelimiter('=')) {
                    params[key] = parser.readString()
                    if (parser.readDelimiter(',')) {
                        key = parser.readToken()
                    } else {
                        break
                    }
                }
            }

            return AuthParams(scheme, params)
        }
    }

    private fun readToken(): String {
        var start = index
        while (index < header.length && !TOKENS.contains(header[index])) {
            index += 1
        }
        return header.substring(start, index)
    }

    private fun readDelimiter(delimiter: Char): Boolean {
        while (index < header.length && header[index].isWhitespace()) {
            index += 1
        }
        if (index < header.length && header[index] == delimiter) {
            index += 1
            while (index < header.length && header[index].isWhitespace()) {
                index += 1
            }
            return true
        } else {
            return false
        }
    }

    private fun skipWhitespace(): Boolean {
        while (index < header.length && header[index].isWhitespace()) {
            index += 1
        }
        // True only if characters remain after the whitespace, which means parameters follow the
        // scheme.
        return index < header.length
    }

    // Reads either a quoted string (honouring backslash escapes) or a plain token
    private fun readString(): String {
        if (index < header.length && header[index] == '"') {
            val buffer = StringBuilder()
            index += 1
            while (index < header.length) {
                // A backslash copies the next character literally, while a trailing backslash with
                // nothing after it falls to the else branch and is kept. An unclosed quote returns
                // everything up to the end.
                if (header[index] == '\\' && index + 1 < header.length) {
                    index += 1 // skip escape character
                    buffer.append(header[index])
                    index += 1
                } else if (header[index] == '"') {
                    index += 1
                    break
                } else {
                    buffer.append(header[index])
                    index += 1
                }
            }
            return buffer.toString()
        } else {
            return readToken()
        }
    }
}
