/*
 * Holds one scraped stream candidate, located by a torrent info hash, a direct URL or both, plus
 * optional display and size details.
 */
package com.valreren.app.data.scraper

/**
 * Common data model for a scraper link.
 */
data class ScraperLink(
    val infoHash: String? = null,
    val directUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val videoSize: Long? = null,
    val filename: String? = null,
    val scraperName: String? = null,
    val behaviorHints: Map<String, Any>? = null
) {
    fun isInfoHash(): Boolean = !infoHash.isNullOrBlank()
    fun isDirectUrl(): Boolean = !directUrl.isNullOrBlank()
    /**
     * Null, empty or whitespace-only values count as absent, so a link is playable only when at
     * least one of the two fields has real text.
     */
    fun isPlayable(): Boolean = isInfoHash() || isDirectUrl()
}
