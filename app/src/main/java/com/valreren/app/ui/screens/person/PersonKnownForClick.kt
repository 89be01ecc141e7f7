/*
 * Turns a known-for credit into a detail navigation call with an id such as "tmdb:123". Its type
 * is "series" when mediaType is exactly "tv", and "movie" otherwise.
 */
package com.valreren.app.ui.screens.person

import com.valreren.app.data.tmdb.TmdbKnownFor

internal class PersonKnownForClick(
    private val item: TmdbKnownFor,
    private val onNavigateToDetail: (String, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val type = if (item.mediaType == "tv") "series" else "movie"
        onNavigateToDetail("tmdb:${item.id}", type)
    }
}
