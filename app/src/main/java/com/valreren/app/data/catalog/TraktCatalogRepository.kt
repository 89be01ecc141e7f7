/*
 * Turns the four supported Trakt catalog ids into lists of MetaPreview items by calling the
 * matching TraktApi trending or popular endpoint and mapping each returned entry. getCatalogRow is
 * the only entry point: it checks credentials and the id, reads paging from extra, then
 * dispatches. The toMetaPreview overload is chosen by each list's element type. All four overloads
 * share the posterUrl, fanartUrl and resolveId helpers, so every row builds ids and image URLs the
 * same way. Unconfigured credentials, unknown ids and failed calls all return an empty list.
 */
package com.valreren.app.data.catalog

import android.util.Log
import com.valreren.app.data.trakt.TraktApi
import com.valreren.app.data.trakt.TraktIdsDto
import com.valreren.app.data.trakt.TraktImagesDto
import com.valreren.app.data.trakt.TraktModule
import com.valreren.app.data.trakt.TraktMovie
import com.valreren.app.data.trakt.TraktShow
import com.valreren.app.data.trakt.TraktTrendingMovieItem
import com.valreren.app.data.trakt.TraktTrendingShowItem
import com.valreren.app.domain.model.MetaPreview
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraktCatalogRepository @Inject constructor(
    private val traktApi: TraktApi,
    private val credentials: TraktModule.TraktCredentials
) {
    suspend fun getCatalogRow(catalogType: String, catalogId: String, extra: Map<String, String> = emptyMap()): List<MetaPreview> {
        if (!credentials.isConfigured) return emptyList()
        // Unsupported ids return before any network call, so this set and the when branches below
        // must stay in step.
        if (catalogId !in SUPPORTED_CATALOG_IDS) return emptyList()
        // A missing or non-numeric page falls back to 1.
        val page = extra["page"]?.toIntOrNull() ?: 1
        // Limit is clamped to 1..100 and defaults to 20. For example, "500" becomes 100, "0"
        // becomes 1, and "abc" becomes 20.
        val limit = extra["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        return try {
            when (catalogId) {
                "trakt.trending.movies" -> traktApi.getTrendingMovies(page = page, limit = limit).map { it.toMetaPreview() }
                "trakt.popular.movies" -> traktApi.getPopularMovies(page = page, limit = limit).map { it.toMetaPreview() }
                "trakt.trending.shows" -> traktApi.getTrendingShows(page = page, limit = limit).map { it.toMetaPreview() }
                "trakt.popular.shows" -> traktApi.getPopularShows(page = page, limit = limit).map { it.toMetaPreview() }
                else -> emptyList()
            }
        } catch (e: Exception) {
            // Any exception from the request or the mapping is logged and swallowed, so callers
            // see a failed fetch the same way as an empty catalog.
            Log.w(TAG, "Trakt catalog $catalogId failed", e)
            emptyList()
        }
    }

    private fun TraktTrendingMovieItem.toMetaPreview(): MetaPreview {
        val m = movie
        return MetaPreview(
            id = m.ids.resolveId(),
            type = "movie",
            name = m.title,
            poster = m.images?.posterUrl(),
            background = m.images?.fanartUrl(),
            releaseInfo = m.year?.toString()
        )
    }

    private fun TraktTrendingShowItem.toMetaPreview(): MetaPreview {
        val s = show
        return MetaPreview(
            id = s.ids.resolveId(),
            type = "series",
            name = s.title,
            poster = s.images?.posterUrl(),
            background = s.images?.fanartUrl(),
            releaseInfo = s.year?.toString()
        )
    }

    private fun TraktMovie.toMetaPreview(): MetaPreview {
        return MetaPreview(
            id = ids.resolveId(),
            type = "movie",
            name = title,
            poster = images?.posterUrl(),
            background = images?.fanartUrl(),
            releaseInfo = year?.toString()
        )
    }

    private fun TraktShow.toMetaPreview(): MetaPreview {
        return MetaPreview(
            id = ids.resolveId(),
            type = "series",
            name = title,
            poster = images?.posterUrl(),
            background = images?.fanartUrl(),
            releaseInfo = year?.toString()
        )
    }

    /**
     * Skips blank entries, so a list of only blank strings yields null rather than "". Trakt sends
     * the URLs without a scheme.
     */
    private fun TraktImagesDto.posterUrl(): String? =
        poster?.firstOrNull { it.isNotBlank() }?.let { "https://$it" }

    /**
     * Same blank-skipping and scheme-prefixing rule as posterUrl, applied to the fanart list.
     */
    private fun TraktImagesDto.fanartUrl(): String? =
        fanart?.firstOrNull { it.isNotBlank() }?.let { "https://$it" }

    // Prefers an IMDb "tt" id, then TMDB, then slug, then the Trakt numeric id.
    private fun TraktIdsDto.resolveId(): String {
        // An imdb value not starting with "tt" is ignored. So with imdb "nm1" and tmdb 550, the
        // result is "tmdb:550".
        val im = imdb?.takeIf { it.startsWith("tt") }
        if (!im.isNullOrBlank()) return im
        if (tmdb != null) return "tmdb:$tmdb"
        if (slug != null) return "slug:$slug"
        return "trakt:$trakt"
    }

    companion object {
        private const val TAG = "TraktCatalogRepository"
        /**
         * Public so callers can test an id before asking for a row.
         */
        val SUPPORTED_CATALOG_IDS = setOf(
            "trakt.trending.movies",
            "trakt.trending.shows",
            "trakt.popular.movies",
            "trakt.popular.shows"
        )
    }
}
