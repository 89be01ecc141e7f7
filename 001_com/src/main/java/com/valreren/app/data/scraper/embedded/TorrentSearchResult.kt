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
        // The URL is the info hash in lowercase, so hashes differing only in case map to the same
        // link.
        return ScraperLink(
            url = infoHash.lowercase(),
            name = title,
            description = description,
            fileSizeBytes = sizeBytes,
            videoFileName = title,
            sourceName = source
        )
    }
}
