/*
 * Builds TMDB-backed catalog rows for the home, movies and TV screens from static row definitions.
 * The loaders getCatalogRow, getFallbackHomeRows and getHeroItems first resolve the API key
 * through apiKey() and return an empty list when it is blank. Catalog requests go through
 * getCatalogRowInternal, which normalizes the catalog id, derives a page from the extra map and
 * dispatches to a single TmdbApi call. Results become MetaPreview items typed "movie" or "series",
 * and getFallbackHomeRows wraps them into HomeRow objects. Failures are logged and either skipped
 * or turned into empty lists rather than thrown, while lastFetchError exposes the message held by
 * TmdbHttpErrorInterceptor.
 */
package com.valreren.app.data.tmdb

import android.util.Log
import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.domain.model.withInitialPagination
import java.time.LocalDate
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * One shared instance; the class keeps no mutable fields of its own, so all per-call state lives
 * in locals and the last-error state sits in TmdbHttpErrorInterceptor.
 */
@Singleton
class TmdbCatalogRepository @Inject constructor(
    internal val tmdbApi: TmdbApi,
    private val tmdbApiKeyProvider: TmdbApiKeyProvider,
    private val genreRepository: TmdbGenreRepository,
) {
    /**
     * Static description of one row: catalogType is "movie" or "series", catalogId selects the
     * branch in getCatalogRowInternal, and extra carries the page, skip, genre, sort_by or search
     * values read there.
     */
    @Stable
    data class TmdbCatalogDefinition(
        val rowId: String,
        val title: String,
        val catalogType: String,
        val catalogId: String,
        val rowType: RowType,
        val extra: Map<String, String> = emptyMap(),
        val source: String? = null,
    ) {
        /** Explicit source if set, otherwise inferred from the type, id and title. */
        fun resolveSource(): String {
            // An explicit source always wins, even when the ids would infer something else.
            if (source != null) return source
            // Order matters: the first matching rule decides. For example, catalogType
            // "anime_series" gives "anime" even when catalogId starts with "trakt.".
            return when {
                catalogType.startsWith("anime") -> "anime"
                catalogId.startsWith("trakt.") -> "trakt"
                // Both "mdblist." and "tmdb." ids map to "tmdb", the same as the final fallback.
                catalogId.startsWith("mdblist.") -> "tmdb"
                catalogId.startsWith("tmdb.") -> "tmdb"
                // Only rows whose id starts with "addon_" get the keyword search; any other
                // unmatched row falls to "tmdb".
                rowId.startsWith("addon_") -> {
                    // Joining the three strings lets a keyword match in any of them. For example,
                    // rowId "addon_7", catalogId "kitsu.top" and title "Top" give
                    // "addon_7kitsu.toptop", which contains "kitsu" and resolves to "anime".
                    val lower = (rowId + catalogId + title).lowercase(Locale.ROOT)
                    when {
                        lower.contains("anime") || lower.contains("anilist") || lower.contains("kitsu") ||
                            lower.contains("mal.") || lower.contains("anidb") -> "anime"
                        // This test runs before the "trakt" check, so a combined string containing
                        // both "aio" and "trakt" resolves to "aiostreams".
                        lower.contains("aiostreams") || lower.contains("aio") -> "aiostreams"
                        lower.contains("trakt") -> "trakt"
                        else -> "tmdb"
                    }
                }
                else -> "tmdb"
            }
        }
    }

    /**
     * Properties here initialize in declaration order, so MOVIE_GENRES and TV_GENRES must stay
     * above MOVIE_PAGE_CATALOGS and TV_PAGE_CATALOGS, which append them.
     */
    companion object {
        private const val TAG = "TmdbCatalogRepository"
        private const val DEFAULT_PAGE = 1
        /**
         * Converts a "skip" offset into a page number in pageFromExtra.
         */
        private const val PAGE_SIZE = 50
        /**
         * Caps the number of items kept for each row built by getFallbackHomeRows.
         */
        private const val MAX_ITEMS_PER_ROW = 50

        /**
         * Maps the token after "tmdb.ott." to the provider value sent as watchProviders in
         * ottContent. Tokens missing from this map yield an empty row without a request.
         */
        val PROVIDER_IDS = mapOf(
            "netflix" to "8",
            "prime" to "9",
            "disney" to "337",
            "max" to "1899",
            "hulu" to "15",
            "apple" to "350",
            "paramount" to "531",
            "peacock" to "386",
        )

        // ── Movie Genre Catalogs ──
        private val MOVIE_GENRES = listOf(
            TmdbCatalogDefinition("genre_action", "Best Action", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Action", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_comedy", "Best Comedy", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Comedy", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_horror", "Best Horror", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Horror", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_scifi", "Best Sci-Fi", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Sci-Fi", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_family", "Best Family", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Family", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_documentary", "Best Documentary", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Documentary", "sort_by" to "vote_average.desc")),
        )

        // ── TV Genre Catalogs ──
        private val TV_GENRES = listOf(
            TmdbCatalogDefinition("genre_drama_tv", "Best Drama", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Drama", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_comedy_tv", "Best Comedy", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Comedy", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_crime_tv", "Best Crime", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Crime", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_scifi_tv", "Best Sci-Fi & Fantasy", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Sci-Fi & Fantasy", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_animation_tv", "Best Animation", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Animation", "sort_by" to "vote_average.desc")),
            TmdbCatalogDefinition("genre_documentary_tv", "Best Documentary", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Documentary", "sort_by" to "vote_average.desc")),
        )

        // ── Movies Page Catalogs (movie-only lists followed by genres) ──
        val MOVIE_PAGE_CATALOGS = listOf(
            TmdbCatalogDefinition("trending_day", "Trending Today", "movie", "tmdb.trending_day", RowType.TRENDING),
            TmdbCatalogDefinition("trending_week", "Trending This Week", "movie", "tmdb.trending", RowType.TRENDING),
            TmdbCatalogDefinition("popular", "Popular", "movie", "tmdb.popular", RowType.TRENDING),
            TmdbCatalogDefinition("top_rated", "Top Rated", "movie", "tmdb.top_rated", RowType.TRENDING),
            TmdbCatalogDefinition("now_playing", "Now Playing", "movie", "tmdb.now_playing", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("upcoming", "Upcoming", "movie", "tmdb.upcoming", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("recent_releases", "Recent Releases", "movie", "tmdb.recent_releases", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("box_office", "Box Office Hits", "movie", "tmdb.box_office", RowType.TRENDING),
        ) + MOVIE_GENRES

        // ── TV Page Catalogs (~12) ──
        val TV_PAGE_CATALOGS = listOf(
            TmdbCatalogDefinition("trending_day_tv", "Trending Today", "series", "tmdb.trending_day", RowType.TRENDING),
            TmdbCatalogDefinition("trending_week_tv", "Trending This Week", "series", "tmdb.trending", RowType.TRENDING),
            TmdbCatalogDefinition("popular_tv", "Popular Shows", "series", "tmdb.popular", RowType.TRENDING),
            TmdbCatalogDefinition("top_rated_tv", "Top Rated", "series", "tmdb.top_rated", RowType.TRENDING),
            TmdbCatalogDefinition("airing_today", "Airing Today", "series", "tmdb.airing_today", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("on_the_air", "On The Air", "series", "tmdb.on_the_air", RowType.NEW_RELEASES),
        ) + TV_GENRES

        // ── OTT Provider Rows ──
        private val PROVIDER_ROWS = listOf(
            TmdbCatalogDefinition("ott_netflix", "Netflix Movies", "movie", "tmdb.ott.netflix", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_netflix_tv", "Netflix TV Shows", "series", "tmdb.ott.netflix", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_prime", "Prime Video Movies", "movie", "tmdb.ott.prime", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_prime_tv", "Prime Video TV Shows", "series", "tmdb.ott.prime", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_disney", "Disney+ Movies", "movie", "tmdb.ott.disney", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_disney_tv", "Disney+ TV Shows", "series", "tmdb.ott.disney", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_max", "Max Movies", "movie", "tmdb.ott.max", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_max_tv", "Max TV Shows", "series", "tmdb.ott.max", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_hulu", "Hulu Movies", "movie", "tmdb.ott.hulu", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_apple", "Apple TV+ Movies", "movie", "tmdb.ott.apple", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_paramount", "Paramount+ Movies", "movie", "tmdb.ott.paramount", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("ott_peacock", "Peacock Movies", "movie", "tmdb.ott.peacock", RowType.OTT_TRENDING),
        )

        // ── Home Page Catalogs ──
        val HOME_CATALOGS = listOf(
            TmdbCatalogDefinition("popular_movies", "Popular Movies", "movie", "tmdb.popular", RowType.TRENDING),
            TmdbCatalogDefinition("popular_shows", "Popular Shows", "series", "tmdb.popular", RowType.TRENDING),
            TmdbCatalogDefinition("new_movies", "New Movies", "movie", "tmdb.recent_releases", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("new_episodes_today", "New Episodes Today", "series", "tmdb.airing_today", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("currently_airing", "Currently Airing Shows", "series", "tmdb.on_the_air", RowType.NEW_RELEASES),
            TmdbCatalogDefinition("top_picks_week", "Top Picks This Week", "movie", "tmdb.trending", RowType.TRENDING),
            TmdbCatalogDefinition("action_movies", "Action Movies", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Action", "sort_by" to "popularity.desc")),
            TmdbCatalogDefinition("comedy_movies", "Comedy Movies", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Comedy", "sort_by" to "popularity.desc")),
            TmdbCatalogDefinition("horror_movies", "Horror Movies", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Horror", "sort_by" to "popularity.desc")),
            TmdbCatalogDefinition("scifi_fantasy", "Sci-Fi & Fantasy", "series", "tmdb.top", RowType.GENRE, mapOf("genre" to "Sci-Fi & Fantasy", "sort_by" to "popularity.desc")),
            TmdbCatalogDefinition("family_animation", "Family & Animation", "movie", "tmdb.top", RowType.GENRE, mapOf("genre" to "Animation", "sort_by" to "popularity.desc")),
            TmdbCatalogDefinition("popular_netflix", "Popular on Netflix", "movie", "tmdb.ott.netflix", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("popular_prime", "Popular on Prime Video", "movie", "tmdb.ott.prime", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("popular_disney", "Popular on Disney+", "movie", "tmdb.ott.disney", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("popular_max", "Popular on Max", "movie", "tmdb.ott.max", RowType.OTT_TRENDING),
            TmdbCatalogDefinition("collections_franchises", "Collections / Franchises", "movie", "tmdb.box_office", RowType.TRENDING),
            TmdbCatalogDefinition("because_you_watched", "Because You Watched", "movie", "tmdb.top_rated", RowType.TRENDING, mapOf("page" to "2")),
        )
    }

    /**
     * All three return the shared immutable lists directly. The home list is also the only one
     * searched by findDefinition.
     */
    fun getHomeCatalogDefinitions(): List<TmdbCatalogDefinition> = HOME_CATALOGS
    fun getMoviesCatalogDefinitions(): List<TmdbCatalogDefinition> = MOVIE_PAGE_CATALOGS
    fun getTvCatalogDefinitions(): List<TmdbCatalogDefinition> = TV_PAGE_CATALOGS

    /**
     * Resolves the key through apiKey(), so checking for a key also resets the interceptor's last
     * error.
     */
    suspend fun hasApiKey(): Boolean = apiKey().isNotBlank()

    /**
     * Every loader that needs a key starts here, so clearLastError runs once at the start of each
     * load, before its requests are made.
     */
    private suspend fun apiKey(): String {
        TmdbHttpErrorInterceptor.clearLastError()
        return tmdbApiKeyProvider.resolve()
    }

    /**
     * Pre-warms what the rows draw on: the API key is read into the holder, so the first row load
     * and the interceptors need not read the settings.
     */
    suspend fun initializePools() {
        // The resolved key is discarded, and unlike apiKey() this path does not call
        // clearLastError.
        tmdbApiKeyProvider.resolve()
    }

    /** Returns the last TMDB HTTP error message, or null. */
    fun lastFetchError(): String? = TmdbHttpErrorInterceptor.lastErrorMessage

    /**
     * An explicit positive "page" wins. Otherwise the page comes from "skip": with skip "100", the
     * result is 100/50 + 1 = 3; with skip "49", it is 0 + 1 = 1; with neither key present, it is
     * 1.
     */
    private fun pageFromExtra(extra: Map<String, String>): Int {
        // Values such as "0" or "abc" fail this check and fall through to the skip calculation.
        extra["page"]?.toIntOrNull()?.let { if (it > 0) return it }
        val skip = extra["skip"]?.toIntOrNull() ?: 0
        return (skip / PAGE_SIZE) + DEFAULT_PAGE
    }

    /**
     * Maps aliases and bare provider names onto the ids handled by getCatalogRowInternal. For
     * example, "hbo" becomes "tmdb.ott.max", "ctmdb.popular" becomes "tmdb.popular", and an
     * unknown id is returned unchanged.
     */
    private fun normalizeCatalogId(catalogId: String): String =
        when (catalogId) {
            "tmdb.recent" -> "tmdb.recent_releases"
            "tmdb.new_releases" -> "tmdb.recent_releases"
            "netflix", "ott_netflix" -> "tmdb.ott.netflix"
            "prime", "ott_prime", "amazon" -> "tmdb.ott.prime"
            "disney", "ott_disney" -> "tmdb.ott.disney"
            "max", "ott_max", "hbo", "ott_hbo" -> "tmdb.ott.max"
            "hulu", "ott_hulu" -> "tmdb.ott.hulu"
            "apple", "ott_apple" -> "tmdb.ott.apple"
            "paramount", "ott_paramount" -> "tmdb.ott.paramount"
            "peacock", "ott_peacock" -> "tmdb.ott.peacock"
            else -> catalogId.replaceFirst("ctmdb.", "tmdb.")
        }

    /**
     * Builds every HOME_CATALOGS row one after another, keeping their list order, as a fallback
     * home screen.
     */
    suspend fun getFallbackHomeRows(): List<HomeRow> {
        // The key is resolved once and reused for all rows.
        val key = apiKey()
        if (key.isBlank()) {
            Log.w(TAG, "No TMDB API key available; cannot provide fallback rows")
            return emptyList()
        }

        // Each row has its own try, so one failed request drops only that row and the others still
        // load.
        return buildList {
            for (def in HOME_CATALOGS) {
                try {
                    // This calls the internal loader directly, without the
                    // withContext(Dispatchers.IO) switch that getCatalogRow uses.
                    val items = getCatalogRowInternal(key, def.catalogType, def.catalogId, def.extra)
                        .take(MAX_ITEMS_PER_ROW)
                    // Empty results are left out, so the returned list can hold fewer rows than
                    // HOME_CATALOGS, or none.
                    if (items.isNotEmpty()) {
                        add(def.toHomeRow(items))
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to load fallback row ${def.rowId}", e)
                }
            }
        }
    }

    /**
     * Public single-row loader. A blank key and any exception both end as an empty list, so
     * callers can only tell them apart through lastFetchError or the log.
     */
    suspend fun getCatalogRow(
        catalogType: String,
        catalogId: String,
        extra: Map<String, String> = emptyMap(),
    ): List<MetaPreview> {
        val key = apiKey()
        if (key.isBlank()) {
            Log.w(TAG, "No TMDB API key available for $catalogType/$catalogId")
            return emptyList()
        }
        return try {
            // The network work runs on the IO dispatcher, and the result is returned to the
            // caller's context.
            withContext(Dispatchers.IO) {
                getCatalogRowInternal(key, catalogType, catalogId, extra)
            }
        } catch (e: HttpException) {
            Log.e(TAG, "TMDB HTTP ${e.code()} for $catalogType/$catalogId", e)
            emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load TMDB catalog row $catalogType/$catalogId", e)
            emptyList()
        }
    }

    /**
     * Searches only HOME_CATALOGS, preferring an exact type and id match and then the id alone.
     * For example, ("series", "tmdb.popular") finds popular_shows, but ("tv", "tmdb.popular") has
     * no exact match and returns popular_movies. Ids that appear only in the movie or TV page
     * lists give null.
     */
    fun findDefinition(
        catalogType: String,
        catalogId: String,
    ): TmdbCatalogDefinition? =
        HOME_CATALOGS.firstOrNull { it.catalogType == catalogType && it.catalogId == catalogId }
            ?: HOME_CATALOGS.firstOrNull { it.catalogId == catalogId }

    /**
     * Loads the weekly trending results and keeps only the first 10. Errors give an empty list.
     */
    suspend fun getHeroItems(): List<MetaPreview> {
        val key = apiKey()
        if (key.isBlank()) return emptyList()
        return try {
            withContext(Dispatchers.IO) {
                // This uses getTrendingWeek with no media type, and the items are mapped with
                // toMetaPreview() without an explicit type argument.
                tmdbApi.getTrendingWeek(key)
                    .results
                    .take(10)
                    .map { it.toMetaPreview() }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load TMDB hero items", e)
            emptyList()
        }
    }

    /**
     * Throws on request failure; the callers catch and log. The page is derived once and passed to
     * every branch.
     */
    internal suspend fun getCatalogRowInternal(
        key: String,
        catalogType: String,
        catalogId: String,
        extra: Map<String, String>,
    ): List<MetaPreview> {
        val page = pageFromExtra(extra)
        val resolvedId = normalizeCatalogId(catalogId)
        // Only "series" and "tv" select TV, so "anime" or an empty type queries movies.
        val tmdbType = when {
            catalogType == "series" || catalogType == "tv" -> "tv"
            else -> "movie"
        }
        // Results are labelled "series" for TV and "movie" otherwise, whatever the caller passed,
        // so "tv" comes back as "series".
        val outType = if (tmdbType == "tv") "series" else "movie"

        // Several ids ignore the requested type: now_playing, upcoming, recent_releases,
        // this_month and box_office always return movies, while airing_today and on_the_air always
        // return series.
        return when (resolvedId) {
            // Trending
            "tmdb.trending_day" ->
                tmdbApi.getTrendingDay(tmdbType, key, page = page)
                    .results.map { it.toMetaPreview(outType) }

            "tmdb.trending_week", "tmdb.trending" ->
                tmdbApi.getTrending(if (tmdbType == "tv") "tv" else "movie", key, page = page)
                    .results.map { it.toMetaPreview(outType) }

            "tmdb.popular" ->
                if (tmdbType == "tv") {
                    tmdbApi.getPopularTv(key, page = page).results.map { it.toMetaPreview("series") }
                } else {
                    tmdbApi.getPopularMovies(key, page = page).results.map { it.toMetaPreview("movie") }
                }

            "tmdb.top_rated" ->
                if (tmdbType == "tv") {
                    tmdbApi.getTopRatedTv(key, page = page).results.map { it.toMetaPreview("series") }
                } else {
                    tmdbApi.getTopRatedMovies(key, page = page).results.map { it.toMetaPreview("movie") }
                }

            // Releases
            "tmdb.now_playing" ->
                tmdbApi.getNowPlayingMovies(key, page = page)
                    .results.map { it.toMetaPreview("movie") }

            "tmdb.upcoming" ->
                tmdbApi.getUpcomingMovies(key, page = page)
                    .results.map { it.toMetaPreview("movie") }

            "tmdb.recent_releases" -> recentReleaseMovies(key, page)
            "tmdb.this_month" -> thisMonthMovies(key, page)
            "tmdb.box_office" -> boxOfficeMovies(key, page)

            // TV
            "tmdb.airing_today" ->
                tmdbApi.getAiringTodayTv(key, page = page)
                    .results.map { it.toMetaPreview("series") }

            "tmdb.on_the_air" ->
                tmdbApi.getOnTheAirTv(key, page = page)
                    .results.map { it.toMetaPreview("series") }

            // Genre Top
            "tmdb.top" -> discoverTop(key, catalogType, extra, page)

            // Search
            "tmdb.search" -> {
                // "search" takes precedence over "query". When neither is present, the query is
                // empty.
                val query = extra["search"] ?: extra["query"] ?: ""
                // A blank query returns nothing without making a request. Otherwise multi-search
                // results are kept only when their mediaType is "movie" or "tv".
                if (query.isBlank()) emptyList()
                else tmdbApi.searchMulti(key, query, page = page)
                    .results.filter { it.mediaType == "movie" || it.mediaType == "tv" }
                    .map { it.toMetaPreview() }
            }

            // OTT Providers (tmdb.ott.{token})
            else -> {
                // Any other id is accepted only with the "tmdb.ott." prefix. For example,
                // "tmdb.ott.prime" yields the token "prime".
                if (resolvedId.startsWith("tmdb.ott.")) {
                    val token = resolvedId.removePrefix("tmdb.ott.")
                    ottContent(key, token, tmdbType, page)
                } else {
                    // Unknown ids produce an empty row instead of an error.
                    emptyList()
                }
            }
        }
    }

    // ── Genre/Top resolution ──

    private suspend fun discoverTop(
        key: String,
        catalogType: String,
        extra: Map<String, String>,
        page: Int,
    ): List<MetaPreview> {
        // Without a "genre" entry, genreId stays null and discovery runs across all genres.
        val genreName = extra["genre"]
        // The genre name is resolved per catalogType, so the same name can map to different ids
        // for movies and series, and a name the repository cannot resolve also leaves the genre
        // unset.
        val genreId = genreName?.let { genreRepository.getGenreId(it, catalogType) }
        // Defaults to popularity ordering when the definition sets no sort. The genre definitions
        // pass "vote_average.desc" or "popularity.desc".
        val sort = extra["sort_by"] ?: "popularity.desc"
        // This mirrors the tmdbType rule in getCatalogRowInternal, but applies it to the raw
        // catalogType it receives.
        val isTv = catalogType == "series" || catalogType == "tv"

        return if (isTv) {
            // Both branches require a vote count of at least 50, which also applies when sorting
            // by vote_average.
            tmdbApi.discoverTv(key, genre = genreId?.toString(), sortBy = sort, page = page, voteCountGte = 50)
                .results.map { it.toMetaPreview("series") }
        } else {
            tmdbApi.discoverMovies(key, genre = genreId?.toString(), sortBy = sort, page = page, voteCountGte = 50)
                .results.map { it.toMetaPreview("movie") }
        }
    }

    // ── New Release curated catalogs ──

    private suspend fun recentReleaseMovies(
        key: String,
        page: Int,
    ): List<MetaPreview> {
        // Uses the device's current date and default time zone.
        val now = LocalDate.now()
        // The window runs from 45 days before today up to today, passed as ISO yyyy-MM-dd strings
        // through LocalDate.toString().
        val monthAgo = now.minusDays(45)
        return tmdbApi.discoverMovies(
            apiKey = key,
            releaseDateGte = monthAgo.toString(),
            releaseDateLte = now.toString(),
            sortBy = "popularity.desc",
            voteCountGte = 10,
            withReleaseType = "2|3|4|5",
            page = page,
        ).results.map { it.toMetaPreview("movie") }
    }

    /**
     * Movies released within the current calendar month, sorted by popularity, with no minimum
     * vote count.
     */
    private suspend fun thisMonthMovies(
        key: String,
        page: Int,
    ): List<MetaPreview> {
        val now = LocalDate.now()
        // In any month, start is day 1. Adding one month and subtracting a day gives the last day,
        // for example day 30 in a 30-day month.
        val start = now.withDayOfMonth(1)
        val end = start.plusMonths(1).minusDays(1)
        return tmdbApi.discoverMovies(
            apiKey = key,
            releaseDateGte = start.toString(),
            releaseDateLte = end.toString(),
            sortBy = "popularity.desc",
            withReleaseType = "2|3|4|5",
            page = page,
        ).results.map { it.toMetaPreview("movie") }
    }

    /**
     * Movies sorted by revenue, with at least 100 votes and no date limits.
     */
    private suspend fun boxOfficeMovies(
        key: String,
        page: Int,
    ): List<MetaPreview> {
        return tmdbApi.discoverMovies(
            apiKey = key,
            sortBy = "revenue.desc",
            voteCountGte = 100,
            page = page,
        ).results.map { it.toMetaPreview("movie") }
    }

    // ── OTT Provider content ──

    private suspend fun ottContent(
        key: String,
        token: String,
        tmdbType: String,
        page: Int,
    ): List<MetaPreview> {
        // A token missing from PROVIDER_IDS returns an empty list before any request is made.
        val providerId = PROVIDER_IDS[token] ?: return emptyList()
        // Both branches use the fixed watch region "US" and popularity ordering, and differ only
        // in the endpoint and the output type.
        return if (tmdbType == "tv") {
            tmdbApi.discoverTv(
                key,
                watchProviders = providerId,
                watchRegion = "US",
                sortBy = "popularity.desc",
                page = page,
            ).results.map { it.toMetaPreview("series") }
        } else {
            tmdbApi.discoverMovies(
                key,
                watchProviders = providerId,
                watchRegion = "US",
                sortBy = "popularity.desc",
                page = page,
            ).results.map { it.toMetaPreview("movie") }
        }
    }

    /**
     * Copies the definition's id, title, row type and catalog keys into the row, then passes the
     * number of loaded items to withInitialPagination.
     */
    private fun TmdbCatalogDefinition.toHomeRow(items: List<MetaPreview>): HomeRow =
        HomeRow(
            id = rowId,
            title = title,
            type = rowType,
            items = items,
            catalogType = catalogType,
            catalogId = catalogId,
        ).withInitialPagination(items.size)
}
