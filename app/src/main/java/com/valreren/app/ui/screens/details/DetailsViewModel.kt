/*
 * Builds the details screen's state for one title and publishes it through a single StateFlow.
 * Loading resolves the meta item, works out the TMDB and content ids, picks the stream id to play,
 * and publishes the hero, cast and season data. It then starts child coroutines for the ranked
 * sources, the JustWatch offers and the related titles, and each one writes only its own slice of
 * the state. Episode picks, season changes, the watchlist toggle and trailer playback rewrite
 * parts of that state later, and trailer lookups read the TMDB id stored by the latest load.
 */
package com.valreren.app.ui.screens.details

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.justwatch.JustWatchRepository
import com.valreren.app.data.local.IdBridge
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.source.DeviceCapabilitiesProvider
import com.valreren.app.data.source.SourcePreferences
import com.valreren.app.data.source.withUserFilters
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbMetadataService
import com.valreren.app.data.trailer.TrailerService
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.domain.model.ContentId
import com.valreren.app.domain.model.MetaVideo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.tmdb.TmdbCastMember
import com.valreren.app.data.tmdb.TmdbVideo
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.Stream
import com.valreren.app.ui.components.CastMember

/**
 * Progress takes priority over stream quality. For example, 125 seconds watched at more than 0.05
 * progress, and not yet marked watched, gives "▶ Resume 2:05". Otherwise the cache badge picks the
 * label: a cached stream with "1080p" gives "▶ Play in 1080p ⚡".
 */
internal fun generatePlayButtonLabel(
    watchProgress: WatchProgress?,
    bestStream: Stream?,
    cacheBadge: CacheBadge?
): String {
    if (watchProgress != null && watchProgress.progressPercent > 0.05f && !watchProgress.isWatched) {
        // Seconds are split into minutes and a zero-padded remainder, so 45 seconds gives "0:45"
        // and 605 seconds gives "10:05".
        val totalSecs = watchProgress.progressSeconds
        val minutes = (totalSecs / 60).toInt()
        val seconds = (totalSecs % 60).toInt()
        if (minutes > 0) {
            return "\u25B6 Resume ${minutes}:${seconds.toString().padStart(2, '0')}"
        }
        return "\u25B6 Resume 0:${seconds.toString().padStart(2, '0')}"
    }

    // A null badge counts as not cached, so the label falls through to the plain Play forms.
    val isCached = cacheBadge?.isCached ?: false
    val highestQuality = cacheBadge?.highestQuality

    return if (isCached && highestQuality == "4K") {
        "\u25B6 Play in 4K \u26A1"
    } else if (isCached && highestQuality != null) {
        "\u25B6 Play in $highestQuality \u26A1"
    } else if (isCached) {
        "\u25B6 Play \u26A1"
    } else if (bestStream != null) {
        "\u25B6 Play"
    } else {
        "\u25B6 Play"
    }
}

/**
 * Only the fields that are present are joined, so no separator is left dangling. For example,
 * "2019", "120 min" and rating "7.8" give "2019 · 120 min · ★ 7.8 TMDB", and a null meta gives an
 * empty line.
 */
internal fun buildMetadataLine(meta: MetaItem?): String {
    if (meta == null) return ""
    val parts = mutableListOf<String>()
    meta.releaseInfo?.let { parts.add(it) }
    meta.runtime?.let { parts.add(it) }
    meta.imdbRating?.let { parts.add("\u2605 $it TMDB") }
    return parts.joinToString(" \u00B7 ")
}

/**
 * A null or blank path gives no image. Otherwise the path is appended directly to the w185-size
 * base URL with no separator added.
 */
private fun tmdbProfileUrl(path: String?): String? {
    if (path.isNullOrBlank()) return null
    return "https://image.tmdb.org/t/p/w185$path"
}

/**
 * Keeps the first [limit] members in TMDB's order, and a missing character name becomes an empty
 * string.
 */
private fun List<TmdbCastMember>.toUiCastMembers(limit: Int = 10): List<CastMember> =
    take(limit).map { CastMember(name = it.name, character = it.character ?: "", profileUrl = tmdbProfileUrl(it.profilePath), id = it.id) }

/**
 * The fallback used when TMDB has no cast: names only, with no character, photo or id.
 */
private fun List<String>.toNameOnlyCastMembers(limit: Int = 10): List<CastMember> =
    take(limit).map { CastMember(name = it, character = "") }

/**
 * Loads a title's details (meta, TMDB cast, seasons, ranked streams, JustWatch offers, related
 * titles) for the active profile, and handles the watchlist, season changes and trailers.
 */
@HiltViewModel
class DetailsViewModel @Inject constructor(
    internal val addonRepository: AddonRepository,
    internal val justWatchRepository: JustWatchRepository,
    private val sourceRanker: SourceRanker,
    private val traktService: TraktService,
    private val watchlistDao: WatchlistDao,
    private val watchProgressDao: WatchProgressDao,
    private val profileManager: ProfileManager,
    private val preferencesManager: PreferencesManager,
    private val idBridge: IdBridge,
    internal val tmdbApi: TmdbApi,
    internal val tmdbApiKeyProvider: TmdbApiKeyProvider,
    private val tmdbMetadataService: TmdbMetadataService,
    private val deviceCapsProvider: DeviceCapabilitiesProvider,
    internal val trailerService: TrailerService,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /** YouTube page, natively playable video and separate audio track of a title's trailer. */
    data class TrailerResolution(
        val youtubeUrl: String?,
        val videoUrl: String?,
        val audioUrl: String?,
    )

    /**
     * The single writable state. Every change goes through update/copy so that the concurrent
     * loaders don't overwrite each other's sections.
     */
    private val _uiState = MutableStateFlow(DetailsUiState())
    val uiState: StateFlow<DetailsUiState> = _uiState.asStateFlow()

    /**
     * mediaType and mediaId identify the title last asked for. They are compared in loadDetails
     * and reused by refresh.
     */
    private var mediaType: String = ""
    private var mediaId: String = ""
    /**
     * Set during load and read by the trailer code. It stays null until a load has got past meta
     * resolution, and also when no TMDB id can be found.
     */
    private var tmdbId: Int? = null
    /**
     * loadJob covers a whole load and its child loaders. sourcesJob lets an episode pick replace a
     * source lookup that is still running. previewJob holds the focus delay before a preview.
     */
    private var loadJob: Job? = null
    private var previewJob: Job? = null
    private var sourcesJob: Job? = null

    private val isShow: Boolean get() = _uiState.value.isShow

    /** Loads [mediaId] once; a second call for the same title keeps the loaded state. */
    fun loadDetails(mediaType: String, mediaId: String) {
        // The skip requires a loaded meta, so a title whose earlier load failed (meta still null)
        // is loaded again.
        if (this.mediaType == mediaType && this.mediaId == mediaId && _uiState.value.meta != null) return
        this.mediaType = mediaType
        this.mediaId = mediaId
        load()
    }

    fun refresh() {
        // Does nothing until loadDetails has set a title.
        if (mediaId.isNotEmpty()) load()
    }

    private fun load() {
        // Cancelling the previous load, with its child coroutines, stops late results from an
        // older title from landing in the fresh state.
        loadJob?.cancel()
        // Resets every section to its defaults, with isLoading true, but keeps the scroll position
        // so the list can return to it.
        _uiState.value = DetailsUiState(savedScrollPosition = _uiState.value.savedScrollPosition)
        loadJob = viewModelScope.launch {
            // An episode's stream id (tt…:S:E, as Continue Watching keeps it) opens its series, Play on that episode
            val meta = addonRepository.resolveMetaItem(mediaType, mediaId.replace(Regex(":\\d+:\\d+$"), "")).getOrElse { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "Could not load details") }
                return@launch
            }
            val show = meta.type == "series" || meta.type == "show"
            val tmdbType = if (show) "tv" else "movie"
            // "tmdb:603" gives 603, and "tmdb:abc" gives null. An IMDb id is mapped through
            // idBridge, and any exception from that lookup gives null.
            tmdbId = runCatching {
                when {
                    mediaId.startsWith("tmdb:") -> mediaId.substringAfter("tmdb:").toIntOrNull()
                    meta.id.startsWith("tt") -> idBridge.tmdbIdForImdb(meta.id, tmdbType)
                    else -> null
                }
            }.getOrNull()
            // This id is only passed on to the JustWatch lookup. A missing TMDB id or a failed
            // resolve leaves it null.
            val contentId: ContentId? = tmdbId?.let { id -> runCatching { idBridge.resolve(id, tmdbType) }.getOrNull() }
            val profileId = profileManager.activeProfileId.value
            // Videos with a null or zero season are left out of both the season list and the
            // episode list.
            val episodes = meta.videos.orEmpty().filter { (it.season ?: 0) > 0 }
            // Sorted ascending and de-duplicated: episodes from seasons 2, 1, 2 give [1, 2], so
            // the first season shown is the lowest number.
            val seasonNumbers = episodes.mapNotNull { it.season }.distinct().sorted()
            val firstSeasonEpisodes = episodesOf(episodes, seasonNumbers.firstOrNull(), LoadDetailsEpisodeComparator<MetaVideo>())
            // A series plays an episode: the one asked for, else the first one listed
            val streamId = if (mediaId.startsWith("${meta.id}:")) mediaId else if (show) firstSeasonEpisodes.firstOrNull()?.id ?: meta.id else meta.id
            // Keyed by the stream id, so for a series this is the chosen episode's progress, not
            // the show's.
            val progress = watchProgressDao.getByProfileAndMedia(profileId, streamId)
            val inWatchlist = watchlistDao.isInWatchlist(profileId, meta.id)
            // Enrichment is only fetched when a TMDB id exists. A missing or empty TMDB cast falls
            // back to the addon's name list.
            val enrichment = tmdbId?.let { tmdbMetadataService.fetchEnrichment(it.toString(), tmdbType) }
            val cast = enrichment?.castMembers?.takeIf { it.isNotEmpty() }?.toUiCastMembers()
                ?: meta.cast.orEmpty().toNameOnlyCastMembers()

            // The play label here only reflects progress, because no stream has been ranked yet.
            // loadSources replaces it once the sources arrive.
            _uiState.update {
                // hasTrailer is true whenever a TMDB id exists, even without a trailer URL,
                // because the trailer can then be looked up on TMDB. Season ids end in
                // ":season:n", which changeSeason parses back, and index 0 matches
                // firstSeasonEpisodes.
                it.copy(
                    meta = meta,
                    isLoading = false,
                    error = null,
                    castMembers = cast,
                    hero = HeroState(
                        backgroundUrl = meta.background,
                        posterUrl = meta.poster,
                        title = meta.name,
                        metadataLine = buildMetadataLine(meta),
                        genres = meta.genres.orEmpty(),
                        playButtonLabel = generatePlayButtonLabel(progress, null, null),
                        isInWatchlist = inWatchlist,
                        hasTrailer = !meta.trailerUrl.isNullOrBlank() || !meta.trailerUrls.isNullOrEmpty() || tmdbId != null,
                        trailerUrl = meta.trailerUrl,
                        runtime = meta.runtime,
                        starRating = meta.imdbRating,
                        releaseYear = meta.year,
                    ),
                    seasons = SeasonsState(
                        seasons = seasonNumbers.map { n -> MetaItem(id = "${meta.id}:season:$n", type = "season", name = "Season $n") },
                        episodes = firstSeasonEpisodes,
                        activeSeason = 0,
                    ),
                )
            }
            // These three loaders run concurrently as children of loadJob, so the next load
            // cancels them. Both "series" and "show" are passed as "series", which marks the
            // ranking as an episode lookup.
            sourcesJob = launch { loadSources(if (show) "series" else meta.type, streamId, progress) }
            launch {
                // A failed offer lookup shows an empty offer list instead of an error.
                val offers = runCatching { justWatchOffers(contentId, meta) }.getOrDefault(emptyList())
                _uiState.update { it.copy(justWatch = JustWatchState(offers)) }
            }
            launch {
                val related = relatedTitles(tmdbId, show)
                _uiState.update { it.copy(related = RelatedState(related)) }
            }
        }
    }

    /**
     * Only exact season matches are kept, so a null season matches only episodes that have no
     * season number.
     */
    private fun episodesOf(all: List<MetaVideo>, season: Int?, order: Comparator<Any?>): List<MetaVideo> =
        all.filter { it.season == season }.sortedWith(order)

    /** Ranks the streams of [streamId] into the source list and labels the play button. */
    private suspend fun loadSources(type: String, streamId: String, progress: WatchProgress?) {
        // A failed lookup is logged and then ranked as an empty list, so the hero ends up with
        // hasStreams false and a plain Play label.
        val streams = streamResult(type, streamId).getOrElse { e ->
            Log.w("DetailsViewModel", "Stream lookup failed", e)
            emptyList()
        }
        // Preferences are read once for each call, so a change in settings takes effect on the
        // next load or episode pick.
        val preferences = SourcePreferences(
            preferDebridCached = preferencesManager.preferDebridCached.first(),
            prefer4K = preferencesManager.prefer4kDebrid.first(),
            deviceCapabilities = deviceCapsProvider.capabilities,
            isEpisode = type == "series",
        ).withUserFilters(preferencesManager)
        val ranked = sourceRanker.rankStreams(streams, addonRepository.addonHealthMap(), preferences)
        // The ranker's first result is the best stream. The badge uses the highest-ranked cached
        // stream instead, which can be a different one.
        val best = ranked.firstOrNull()
        val cachedBest = ranked.firstOrNull { it.stream.isDebridCached }
        val badge = cachedBest?.let { cached ->
            CacheBadge(
                isCached = true,
                highestQuality = when (sourceRanker.resolutionLevel(cached.stream.title ?: cached.stream.name)) {
                    4 -> "4K"; 3 -> "1080p"; 2 -> "720p"; 1 -> "SD"; else -> null
                },
                hasHDR = sourceRanker.hdrScore(cached.stream.title) > 0,
                hasAtmos = (cached.stream.title ?: "").contains("atmos", ignoreCase = true),
            )
        }
        // Takes the first non-null of debridUrl, resolvedUrl and url. If that value is blank the
        // result is null; it does not move on to the next field.
        val bestUrl = best?.stream?.let { s -> (s.debridUrl ?: s.resolvedUrl ?: s.url)?.takeIf { it.isNotBlank() } }
        // streamId is stored with the sources so that Play knows which title or episode the list
        // belongs to.
        _uiState.update {
            it.copy(
                sourceList = SourceListState(
                    streams = ranked.map { r -> r.stream },
                    bestStream = best?.stream,
                    bestStreamUrl = bestUrl,
                    cacheBadge = badge,
                    streamId = streamId,
                ),
                hero = it.hero.copy(
                    hasStreams = ranked.isNotEmpty(),
                    cacheBadge = badge,
                    playButtonLabel = generatePlayButtonLabel(progress, best?.stream, badge),
                ),
            )
        }
    }

    /** [index] is the season's position in the season list. */
    fun changeSeason(index: Int) {
        // The index points into seasons.seasons. The season number is parsed from the end of its
        // id, so "tt1:season:3" gives 3, and an index out of range leaves the state unchanged.
        val seasons = _uiState.value.seasons
        val season = seasons.seasons.getOrNull(index)?.id?.substringAfterLast(':')?.toIntOrNull() ?: return
        // Reads all of the meta's videos again, so switching seasons rebuilds the episode list
        // each time.
        val all = _uiState.value.meta?.videos.orEmpty()
        _uiState.update {
            it.copy(seasons = seasons.copy(activeSeason = index, episodes = episodesOf(all, season, ChangeSeasonEpisodeComparator<MetaVideo>())))
        }
    }

    /** Loads the episode's own streams into the source list, so Play starts that episode. */
    fun playEpisode(episode: MetaVideo) {
        // Cancelling the previous lookup, whether from load or an earlier pick, stops an older
        // episode's results from overwriting this one's.
        sourcesJob?.cancel()
        sourcesJob = viewModelScope.launch {
            val progress = watchProgressDao.getByProfileAndMedia(profileManager.activeProfileId.value, episode.id)
            loadSources("series", episode.id, progress)
        }
    }

    /** Adds the title to the active profile's watchlist, or removes it when it is there. */
    fun toggleWatchlist() {
        // Does nothing before the meta has loaded.
        val meta = _uiState.value.meta ?: return
        viewModelScope.launch {
            val profileId = profileManager.activeProfileId.value
            // Membership is read again from the DAO instead of the hero flag, so the toggle
            // follows the stored state.
            val inList = watchlistDao.isInWatchlist(profileId, meta.id)
            // Saved locally, and on Trakt when it is connected
            if (inList) {
                traktService.removeFromWatchlist(profileId, meta.id, meta.type)
            } else {
                traktService.addToWatchlist(profileId, meta.id, meta.type, meta.name, meta.poster, meta.year)
            }
            // The hero flag is flipped only after the add or remove call returns.
            _uiState.update { it.copy(hero = it.hero.copy(isInWatchlist = !inList)) }
        }
    }

    fun saveScrollPosition(position: Int) {
        _uiState.update { it.copy(savedScrollPosition = position) }
    }

    // ── Trailers ────────────────────────────────────────────────────────────

    /** Plays [url] full screen: a playable file on the direct player, a YouTube page resolved first. */
    fun prepareTrailerPlayback(url: String) {
        // A URL that isn't on YouTube is handed straight to the player. For a YouTube URL the
        // argument is dropped, and the title's trailer is resolved again from scratch.
        if (!url.contains("youtube.com") && !url.contains("youtu.be")) {
            _uiState.update { it.copy(trailerPlaybackUrl = url) }
            return
        }
        fetchAndPlayTrailer()
    }

    /** Plays the title's trailer full screen, or as the hero's [preview], which shows nothing while it loads or fails. */
    fun fetchAndPlayTrailer(preview: Boolean = false) {
        val meta = _uiState.value.meta ?: return
        // A preview sets no loading or error flag, which keeps the hero unchanged while it
        // resolves.
        if (!preview) _uiState.update { it.copy(isTrailerLoading = true, trailerErrorMessage = null) }
        viewModelScope.launch {
            // Any exception while resolving is treated as having no trailer.
            val resolution = runCatching { resolveTrailer(meta, tmdbId, isShow) }.getOrNull()
            // A video URL equal to the YouTube page is not natively playable, so it counts as
            // having no video.
            val video = resolution?.videoUrl?.takeUnless { it == resolution.youtubeUrl }
            _uiState.update {
                if (video != null) {
                    // A preview sets isTrailerPreview but not isTrailerPlaying, and a full-screen
                    // request does the reverse.
                    it.copy(isTrailerLoading = false, isTrailerPlaying = !preview, isTrailerPreview = preview, trailerNativeUrl = video, trailerAudioUrl = resolution.audioUrl)
                } else if (preview) {
                    it
                } else {
                    it.copy(isTrailerLoading = false, isTrailerPlaying = false, trailerErrorMessage = "Trailer unavailable")
                }
            }
        }
    }

    /** The best YouTube trailer TMDB lists for the title: official trailers first, then larger ones. */
    internal suspend fun tryFetchTmdbTrailer(tmdbId: Int, isShow: Boolean): String? = runCatching {
        // Any failure here, whether the key, the request or parsing, makes the function return
        // null.
        val apiKey = tmdbApiKeyProvider.resolve()
        val videos = if (isShow) tmdbApi.getTvVideos(tmdbId, apiKey) else tmdbApi.getMovieVideos(tmdbId, apiKey)
        // Videos without a YouTube URL are dropped before sorting, so the result is null when none
        // is left.
        videos.results.filter { it.youtubeUrl != null }
            .sortedWith(ThenBySizeDescendingComparator<TmdbVideo>(BestTrailerFirstComparator<TmdbVideo>()))
            .firstOrNull()?.youtubeUrl
    }.getOrNull()

    fun onTrailerEnded() {
        // Clears both the preview and the full-screen flags and URLs. trailerPlaybackUrl is
        // cleared separately by clearTrailerPlayback.
        _uiState.update {
            it.copy(isTrailerPlaying = false, isTrailerLoading = false, isTrailerPreview = false, trailerErrorMessage = null, trailerNativeUrl = null, trailerAudioUrl = null)
        }
    }

    fun clearTrailerPlayback() {
        // Resets the direct-player URL set by prepareTrailerPlayback, so the same URL can be
        // played again later.
        _uiState.update { it.copy(trailerPlaybackUrl = null) }
    }

    /** Starts the trailer preview after the configured delay while Play keeps focus; the preview keeps focus on Play. */
    fun onPlayButtonFocused() {
        // Each new focus restarts the timer, and unfocusing before the delay ends stops the
        // preview from starting.
        previewJob?.cancel()
        previewJob = viewModelScope.launch {
            if (!preferencesManager.autoplayPreviews.first()) return@launch
            // The setting is in seconds, so a value of 3 waits 3000 ms.
            delay(preferencesManager.trailerPreviewDelaySeconds.first() * 1000L)
            val state = _uiState.value
            // The state is read after the delay, so any trailer that started or began loading in
            // the meantime prevents a second start.
            if (state.hero.hasTrailer && !state.isTrailerPlaying && !state.isTrailerLoading && !state.isTrailerPreview) fetchAndPlayTrailer(preview = true)
        }
    }

    fun onPlayButtonUnfocused() {
        previewJob?.cancel()
    }
}
