/*
 * Breaks ties left by the previous comparator by reversing the order of each video's official
 * value, largest first.
 */
package com.valreren.app.data.tmdb

internal class ThenByOfficialDescending(
    private val previous: Comparator<TmdbVideo>
) : Comparator<TmdbVideo> {
    override fun compare(a: TmdbVideo, b: TmdbVideo): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        return b.official.compareTo(a.official)
    }
}
