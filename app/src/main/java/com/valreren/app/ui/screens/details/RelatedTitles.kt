/*
 * Fetches similar TV shows or movies from TMDB for a TMDB id and maps them to previews typed
 * series or movie.
 */
package com.valreren.app.ui.screens.details

import android.util.Log

import com.valreren.app.data.tmdb.toMetaPreview
import com.valreren.app.domain.model.MetaPreview

internal suspend fun DetailsViewModel.relatedTitles(
    tmdbId: Int?,
    isShow: Boolean,
): List<MetaPreview> {
    if (tmdbId == null) return emptyList()
    return try {
        val apiKey = tmdbApiKeyProvider.resolve()
        val response =
            if (isShow) {
                tmdbApi.getSimilarTv(tmdbId, apiKey)
            } else {
                tmdbApi.getSimilarMovies(tmdbId, apiKey)
            }
        response.results.map { it.toMetaPreview(type = if (isShow) "series" else "movie") }
    } catch (e: Exception) {
        Log.w("DetailsViewModel", "Failed to fetch similar titles", e)
        emptyList()
    }
}
