/*
 * Wraps a comparator and breaks its ties by video size, largest first, with a null size counted as
 * 0.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.data.tmdb.TmdbVideo

internal class ThenBySizeDescendingComparator<T>(
    private val first: Comparator<Any?>,
) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val previousCompare = first.compare(a, b)
        if (previousCompare != 0) return previousCompare

        return compareValues((b as TmdbVideo).size ?: 0, (a as TmdbVideo).size ?: 0)
    }
}
