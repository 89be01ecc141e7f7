package com.valreren.app.data.scraper

/**
 * Built-in scraper definitions. The default list is empty.
 */
object DefaultAddonScrapers {
    /**
     * Empty, so only user-configured scrapers are available.
     */
    val ALL = emptyList<ScraperAddonConfig>()
}
