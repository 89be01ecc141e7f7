package com.valreren.app.data.scraper

/**
 * Configuration for a stream addon/scraper.
 */
data class ScraperAddonConfig(
    val id: String,
    val name: String,
    val url: String,
    val jsonResultsKey: String = "streams",
    val itemType: String = "info_hash",
    val httpUrlTargetKey: String = "url",
    val sizeAttr: String? = null,
    val sizePattern: String? = null,
    val torrentNameTargetKey: String? = null,
    val debridProvider: String? = null,
    val priority: Int = 10,
)
