/*
 * Genre names resolve to TMDB ids, and ids back to names, through two fixed in-memory tables, one
 * per catalog type. getGenreId trims and lowercases the name before the lookup, while genreNames
 * reverses the lookup and title-cases each word of the result.
 */
package com.valreren.app.data.tmdb

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * TMDB's genre ids by name. Movie and TV genres are numbered apart (TV merges some movie genres,
 * e.g. "Sci-Fi & Fantasy"), so the catalog type picks the table.
 */
@Singleton
class TmdbGenreRepository @Inject constructor() {

    /** The id of [name] (any case) for [catalogType] ("series"/"tv" or a movie type), or null. */
    fun getGenreId(name: String, catalogType: String): Int? {
        // Any type other than series or tv, unknown ones included, selects the movie table.
        val table = if (catalogType == "series" || catalogType == "tv") TV_GENRES else MOVIE_GENRES
        // For example, " Sci-Fi " becomes sci-fi and gives 10765 for series but 878 for movie.
        return table[name.trim().lowercase(Locale.ROOT)]
    }

    companion object {
        /** The names of [ids] for [type] as [getGenreId] reads them (each id's first name, capitalised); unknown ids are left out. */
        fun genreNames(ids: List<Int>, type: String): List<String> {
            val table = if (type == "series" || type == "tv") TV_GENRES else MOVIE_GENRES
            // mapOf keeps declaration order, so the first matching key wins: 10759 on TV gives
            // Action & Adventure, not Action.
            return ids.mapNotNull { id -> table.entries.firstOrNull { it.value == id }?.key }
                .map { name -> name.split(" ").joinToString(" ") { it.replaceFirstChar(Char::titlecase) } }
        }

        private val MOVIE_GENRES = mapOf(
            "action" to 28, "adventure" to 12, "animation" to 16, "comedy" to 35, "crime" to 80,
            "documentary" to 99, "drama" to 18, "family" to 10751, "fantasy" to 14, "history" to 36,
            "horror" to 27, "music" to 10402, "mystery" to 9648, "romance" to 10749,
            "science fiction" to 878, "sci-fi" to 878, "tv movie" to 10770, "thriller" to 53,
            "war" to 10752, "western" to 37,
        )

        /**
         * Several aliases share one id, so movie-style names such as action or fantasy still match
         * TV's merged genres.
         */
        private val TV_GENRES = mapOf(
            "action & adventure" to 10759, "action" to 10759, "adventure" to 10759, "animation" to 16,
            "comedy" to 35, "crime" to 80, "documentary" to 99, "drama" to 18, "family" to 10751,
            "kids" to 10762, "mystery" to 9648, "news" to 10763, "reality" to 10764,
            "sci-fi & fantasy" to 10765, "sci-fi" to 10765, "science fiction" to 10765, "fantasy" to 10765,
            "soap" to 10766, "talk" to 10767, "war & politics" to 10768, "war" to 10768, "western" to 37,
        )
    }
}
