/*
 * Breaks ties left by the previous comparator by published-at text in reverse string order, so
 * missing dates compare as empty strings.
 */
package com.valreren.app.data.tmdb

internal class ThenByPublishedAtDescending(
    private val previous: Comparator<TmdbVideo>
) : Comparator<TmdbVideo> {
    override fun compare(a: TmdbVideo, b: TmdbVideo): Int {
        val prev = previous.compare(a, b)
        if (prev != 0) return prev
        val aDate = a.publishedAt.orEmpty()
        val bDate = b.publishedAt.orEmpty()
        return bDate.compareTo(aDate)
    }
}
