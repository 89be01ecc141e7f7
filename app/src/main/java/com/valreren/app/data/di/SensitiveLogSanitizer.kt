/*
 * Turns URLs, header values and bodies into redacted strings for logs. A URL whose path matches a
 * sensitive pattern is cut to scheme and host. Otherwise it keeps its path, and any query becomes
 * an ellipsis. Headers are checked by lowercased name, and bodies are truncated before token-like
 * runs are scrubbed.
 */
package com.valreren.app.data.di

import kotlin.text.Regex
import kotlin.text.RegexOption

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Central sanitization for security-sensitive network values before they are logged.
 *
 * Covers headers, bodies (long token-like strings), and stream URLs
 * (sensitive path segments are redacted, query strings are elided).
 */
object SensitiveLogSanitizer {
    private val sensitiveHeaders = setOf(
        "authorization",
        "x-api-key",
        "api-key",
        "cookie",
        "set-cookie",
        "proxy-authorization",
    )

    private val sensitivePathPatterns = listOf(
        Regex("/unrestrict/link", RegexOption.IGNORE_CASE),
        Regex("/download/", RegexOption.IGNORE_CASE),
        Regex("/token/", RegexOption.IGNORE_CASE),
        Regex("(realdebrid|alldebrid|premiumize|torbox|debrider|offcloud)=", RegexOption.IGNORE_CASE),
    )

    /**
     * Any run of 20 or more base64 or URL-safe characters counts as a token, so long plain
     * identifiers are hidden too.
     */
    private val tokenPattern = Regex("[A-Za-z0-9+/=_-]{20,}")

    fun sanitizeUrl(url: HttpUrl): String {
        val path = url.encodedPath
        if (sensitivePathPatterns.any { it.containsMatchIn(path) }) {
            return "${url.scheme}://${url.host}[REDACTED stream path]"
        }
        return buildString {
            append(url.scheme)
            append("://")
            append(url.host)
            append(path)
            if (url.querySize > 0) append("?…")
        }
    }

    fun sanitizeUrlString(url: String): String {
        val parsed = url.toHttpUrlOrNull() ?: return "[invalid url]"
        return sanitizeUrl(parsed)
    }

    fun sanitizeHeader(name: String, value: String): String {
        return if (name.lowercase() in sensitiveHeaders) "[REDACTED]" else value
    }

    fun sanitizeBody(body: String?, maxLength: Int = 200): String {
        if (body.isNullOrBlank()) return "[empty]"
        // With maxLength 200, a 250-character body keeps 200 characters plus an ellipsis before
        // tokens are replaced.
        val prefix = if (body.length > maxLength) body.take(maxLength) + "…" else body
        return tokenPattern.replace(prefix, "[REDACTED token]")
    }
}
