package com.valreren.app.data.scraper.embedded

/**
 * On-device torrent search source; each provider returns magnet results.
 */
interface EmbeddedTorrentProvider {
    /**
     * Identifier also used as the log tag.
     */
    val id: String
    val displayName: String
    /**
     * Ordering weight among providers.
     */
    val priority: Int
    suspend fun search(context: ScrapeContext): List<TorrentSearchResult>
}
