/*
 * Turns a media item's title, year, season/episode and up to three aliases into an ordered,
 * deduplicated list of search query strings.
 */
package com.valreren.app.data.scraper.embedded

data class ScrapeContext(
    val type: String,
    val id: String,
    val imdbId: String? = null,
    val tmdbId: Int? = null,
    val title: String,
    val year: Int? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val aliases: List<String> = emptyList(),
) {
    /**
     * A season or episode alone makes this true, even when type names a movie.
     */
    val isSeries: Boolean
        get() = type == "series" || type == "tv" || season != null || episode != null

    fun searchQueries(): List<String> {
        val cleanTitle = title.trim()
        if (cleanTitle.isBlank()) return emptyList()

        val queries = mutableListOf<String>()
        // For example, "Show" with season 1, episode 2 and year 2020 gives "Show S01E02" then
        // "Show 2020 S01E02", and the bare title is never added.
        if (isSeries && season != null && episode != null) {
            val sxxexx = "S%02dE%02d".format(season, episode)
            queries += "$cleanTitle $sxxexx"
            year?.let { queries += "$cleanTitle $it $sxxexx" }
        } else {
            year?.let { queries += "$cleanTitle $it" }
            queries += cleanTitle
        }

        // Aliases matching the trimmed title are dropped before take(3) counts.
        aliases
            .map { it.trim() }
            .filter { it.isNotBlank() && it != cleanTitle }
            .take(3)
            .forEach { alias ->
                if (isSeries && season != null && episode != null) {
                    queries += "$alias ${"S%02dE%02d".format(season, episode)}"
                } else {
                    year?.let { queries += "$alias $it" }
                    queries += alias
                }
            }

        // distinct keeps each query's first position.
        return queries.distinct()
    }
}
