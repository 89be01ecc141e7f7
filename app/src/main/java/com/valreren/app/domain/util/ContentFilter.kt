package com.valreren.app.domain.util

import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile

// Client-side content filter. An item is hidden for a kids profile when its
// genre list contains any of the flagged "mature" genre tags (case-insensitive
// substring match). Items without genre data are kept.
object ContentFilter {

    private val matureGenreNames = setOf(
        "Horror", "Thriller", "Crime", "War", "Mystery", "Action",
    )

    fun isAppropriateFor(profile: Profile, item: MetaPreview): Boolean {
        if (!profile.isKidsProfile) return true
        // A null genre list keeps the item, and an empty list also passes because none() on an
        // empty list is true.
        val genres = item.genres ?: return true
        // One matching tag hides the item, and the match is on substrings, so a genre such as
        // "Action & Adventure" is also hidden.
        return genres.none { g -> matureGenreNames.any { g.contains(it, ignoreCase = true) } }
    }
}
