/*
 * Holds optional descriptive metadata for one title: overview text, genres, credits split into
 * cast, directors and writers, production companies, networks and trailers.
 */
package com.valreren.app.data.tmdb

/**
 * Every field defaults to null or an empty list, so callers can set by name only the details they
 * found.
 */
data class TmdbEnrichment(
    val description: String? = null,
    val genres: List<String> = emptyList(),
    val castMembers: List<TmdbCastMember> = emptyList(),
    val directorMembers: List<TmdbCastMember> = emptyList(),
    val writerMembers: List<TmdbCastMember> = emptyList(),
    val releaseInfo: String? = null,
    val rating: String? = null,
    val runtimeMinutes: Int? = null,
    val productionCompanies: List<String> = emptyList(),
    val networks: List<String> = emptyList(),
    val trailers: List<TmdbTrailer> = emptyList(),
)
