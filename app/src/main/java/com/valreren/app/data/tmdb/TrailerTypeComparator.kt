package com.valreren.app.data.tmdb

// Orders videos by the rank typePriority gives their type, lowest first.
internal class TrailerTypeComparator(
    private val typePriority: (String?) -> Int
) : Comparator<TmdbVideo> {
    /**
     * Equal ranks compare equal, leaving ties for any comparator chained after this one.
     */
    override fun compare(a: TmdbVideo, b: TmdbVideo): Int =
        typePriority(a.type).compareTo(typePriority(b.type))
}
