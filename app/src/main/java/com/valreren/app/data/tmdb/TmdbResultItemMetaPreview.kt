/*
 * Builds MetaPreview values from TMDB list entries, including image URLs and a one-decimal rating.
 * For example, release_date 2023-05-01 gives releaseInfo 2023, vote_average 6.84 gives 6.8, and 0
 * gives no rating. Genre names are looked up with the final type, so a series uses the TV table.
 */
package com.valreren.app.data.tmdb

import com.valreren.app.domain.model.MetaPreview

/**
 * Posters use the w500 size and backgrounds w1280 under this base; blank paths give no URL.
 */
private const val TMDB_IMAGE_BASE = "https://image.tmdb.org/t/p/"

/**
 * Maps a list entry onto the app's preview as a "tmdb:" id. [type] is the app's type name
 * ("movie" or "series"); without it the entry's media_type decides, "tv" giving "series". Its
 * genre_ids become genre names, which the kids profile's content filter reads.
 */
fun TmdbResultItem.toMetaPreview(type: String? = null): MetaPreview =
    MetaPreview(
        id = "tmdb:$id",
        type = type ?: if (mediaType == "tv") "series" else "movie",
        name = title ?: name ?: "",
        poster = posterPath?.takeIf { it.isNotBlank() }?.let { "${TMDB_IMAGE_BASE}w500$it" },
        background = backdropPath?.takeIf { it.isNotBlank() }?.let { "${TMDB_IMAGE_BASE}w1280$it" },
        description = overview?.takeIf { it.isNotBlank() },
        releaseInfo = (releaseDate ?: firstAirDate)?.take(4)?.takeIf { it.isNotBlank() },
        imdbRating = voteAverage?.takeIf { it > 0 }?.let { String.format(java.util.Locale.US, "%.1f", it) },
    ).let { it.copy(genres = genreIds?.let { ids -> TmdbGenreRepository.genreNames(ids, it.type) }) }
