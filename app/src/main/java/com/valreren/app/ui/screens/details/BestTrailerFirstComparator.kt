/*
 * Orders trailers so that those with isBestTrailer true come first, since b is compared against a.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.data.tmdb.TmdbVideo

internal class BestTrailerFirstComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = compareValues((b as TmdbVideo).isBestTrailer, (a as TmdbVideo).isBestTrailer)
}
