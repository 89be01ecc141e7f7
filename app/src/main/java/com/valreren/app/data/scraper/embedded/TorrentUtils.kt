/*
 * Helpers for the embedded scrapers that check and pull 40-character hex info hashes, URL-encode
 * query text, parse counts and sizes, format byte counts and decide whether a result title fits
 * the requested movie or episode. The object holds no mutable state; its two hash regexes are
 * compiled once and shared.
 */
package com.valreren.app.data.scraper.embedded

import java.net.URLEncoder
import java.util.Locale
import kotlin.text.Charsets

object TorrentUtils {
    private val infoHashRegex = Regex("^[a-fA-F0-9]{40}$")
    private val magnetHashRegex = Regex("""btih:([a-fA-F0-9]{40})""")

    fun isValidInfoHash(hash: String?): Boolean = hash != null && infoHashRegex.matches(hash)

    /**
     * Takes the first 40-hex group after a lowercase "btih:", then lowercases it; a null magnet,
     * no match or a 32-character hash yields null.
     */
    fun magnetToInfoHash(magnet: String?): String? =
        magnet?.let { magnetHashRegex.find(it)?.groupValues?.getOrNull(1)?.lowercase() }
            ?.takeIf(::isValidInfoHash)

    /**
     * URLEncoder turns spaces into "+", so they become %20; a literal "+" is already %2B and stays
     * intact.
     */
    fun encodeQuery(value: String): String = value
        .let { URLEncoder.encode(it, Charsets.UTF_8.name()) }
        .replace("+", "%20")

    /**
     * "1,234 " gives 1234; null, blank or non-numeric text gives 0.
     */
    fun parseInt(value: String?): Int =
        value?.replace(",", "")?.trim()?.toIntOrNull() ?: 0

    fun parseSizeToBytes(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        val match = Regex("""([\d.]+)\s*([KMGT]i?B|[KMGT]B)""", RegexOption.IGNORE_CASE)
            .find(value) ?: return null
        val amount = match.groupValues[1].toDoubleOrNull() ?: return null
        // Both KB and KiB use 1024 steps: "1.5 GiB" becomes "GB", so 1.5 × 1073741824 =
        // 1610612736.
        val unit = match.groupValues[2].uppercase(Locale.US).replace("IB", "B")
        val multiplier = when (unit) {
            "KB" -> 1024L
            "MB" -> 1024L * 1024L
            "GB" -> 1024L * 1024L * 1024L
            "TB" -> 1024L * 1024L * 1024L * 1024L
            else -> 1L
        }
        return (amount * multiplier).toLong()
    }

    /**
     * 1610612736 gives "1.50 GB"; 524288000 gives "500 MB".
     */
    fun formatBytes(bytes: Long): String {
        val gb = bytes / 1024.0 / 1024.0 / 1024.0
        return if (gb >= 1.0) String.format(Locale.US, "%.2f GB", gb)
        else String.format(Locale.US, "%.0f MB", bytes / 1024.0 / 1024.0)
    }

    fun looksRelevant(title: String, context: ScrapeContext): Boolean {
        val haystack = title.lowercase(Locale.US)
        val words = context.title.lowercase(Locale.US)
            .replace(Regex("[^a-z0-9 ]"), " ")
            .split(Regex("\\s+"))
            .filter { it.length >= 3 }
        // For "The Matrix", the words are "the" and "matrix", and both must appear as substrings;
        // a one-word title needs only that word.
        if (words.isNotEmpty() && words.count { haystack.contains(it) } < minOf(2, words.size)) return false
        // The year is required only for movies.
        context.year?.let { if (!context.isSeries && !haystack.contains(it.toString())) return false }
        if (context.isSeries && context.season != null && context.episode != null) {
            // Season 1, episode 2 accepts "s01e02" or "1x2".
            val sxe = "s%02de%02d".format(context.season, context.episode)
            val loose = "${context.season}x${context.episode}"
            if (!haystack.contains(sxe) && !haystack.contains(loose)) return false
        }
        return true
    }
}
