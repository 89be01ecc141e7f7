/*
 * Carries one person's id, name, nullable profile path and known-for entries.
 */
package com.valreren.app.data.tmdb

data class TmdbPersonDetail(
    val id: Int,
    val name: String,
    val profilePath: String?,
    val knownFor: List<TmdbKnownFor>,
)
