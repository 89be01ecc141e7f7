package com.valreren.app.data.scraper.embedded

import com.valreren.app.data.scraper.ScraperLink

/**
 * Torrent search result that can be turned into a [ScraperLink].
 */
data class TorrentSearchResult(
    val infoHash: String,
    val title: String,
    val source: String,
    val seeders: Int = 0,
    val sizeBytes: Long? = null,
    val magnet: String? = null
) {
    fun toScraperLink(): ScraperLink {
        val description = buildString {
            append(source)
            // A zero or negative seeder count is left out of the description.
            if (seeders > 0) append(" • seeders: $seeders")
            sizeBytes?.let { size ->
                append(" • size: ${TorrentUtils.formatBytes(size)}")
            }
        }
        // The info hash is lowercased, so hashes differing only in case map to the same link.
        return ScraperLink(
            infoHash = infoHash.lowercase(),
            title = title,
            description = description,
            videoSize = sizeBytes,
            filename = title,
            scraperName = source
        )
    }
}
