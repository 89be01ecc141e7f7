/*
 * Runs the player screen: initialize either plays a direct URL or loads saved progress, episodes,
 * the title and the addons' streams, ranks them with the user's filters and hands them to the
 * playback orchestrator. One collector in init mirrors the player manager's state into the single
 * UI state flow. It also passes each new error to onPlaybackFailed, which picks the fallback
 * engine's next stream, and drives the up-next countdown, Trakt scrobbles and the rating prompt.
 * The controls, menus, tracks and subtitles mostly flip flags in that flow and call the player
 * manager. Scrobbles and progress writes go through a companion scope that outlives the view
 * model, so onCleared can still send the final stop and write the last position.
 */
package com.valreren.app.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.source.DeviceCapabilitiesProvider
import com.valreren.app.data.source.FallbackEngine
import com.valreren.app.data.source.SourcePreferences
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.data.source.withUserFilters
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.data.watched.WatchedRepository
import com.valreren.app.domain.model.ContentType
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.domain.model.SubtitleEntry
import com.valreren.app.domain.playback.PlaybackOrchestrator
import com.valreren.app.domain.playback.PlaybackPreparationState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drives the player screen: finds and ranks the title's streams, lets the orchestrator pick the
 * first one that validates, falls back to the next ranked stream when playback fails, and saves
 * the watch progress when the screen goes away.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    val playerManager: PlayerManager,
    private val addonRepository: AddonRepository,
    private val debridService: DebridService,
    private val sourceRanker: SourceRanker,
    private val fallbackEngine: FallbackEngine,
    internal val playbackOrchestrator: PlaybackOrchestrator,
    private val traktService: TraktService,
    private val watchProgressDao: WatchProgressDao,
    private val preferencesManager: PreferencesManager,
    private val deviceCapsProvider: DeviceCapabilitiesProvider,
    private val savedStateHandle: SavedStateHandle,
    private val watchedRepository: WatchedRepository,
) : ViewModel() {

    /**
     * Holds the values saveProgress needs, taken at one moment, so a save launched on another
     * scope writes the position and title current when the snapshot was made.
     */
    data class ProgressSnapshot(
        val contentId: String,
        val mediaTitle: String,
        val isShow: Boolean,
        val currentPositionMs: Long,
        val durationMs: Long,
    )

    /**
     * The screen's single state; every change goes through update, which retries on a concurrent
     * change, so the copy calls in the several collectors don't drop each other's fields.
     */
    internal val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * The ranking of the streams loaded by initialize for a non-direct title; currentStreamIndex,
     * the streamIndex argument and switchSource's index all count positions in this list.
     */
    internal var rankedStreams: List<SourceRanker.RankedStream> = emptyList()
    /**
     * In milliseconds: the saved progress seconds times 1000, or 0 when nothing was saved, the
     * title is marked watched, or the resume setting is always_restart.
     */
    internal var resumePositionMs: Long = 0L

    private var mediaType: String = ""
    /**
     * The mediaType|mediaId|streamIndex of the last initialize call; a call with the same key
     * returns at once, so loading and playback are not restarted.
     */
    private var initializedKey: String? = null
    /**
     * URLs played for the current title, handed to the fallback engine with each failure; cleared
     * when initialize starts a new key.
     */
    private val attemptedUrls = mutableSetOf<String>()
    private var preparationJob: Job? = null
    private var controlsHideJob: Job? = null
    private var upNextJob: Job? = null
    /**
     * Compared by identity, so the same exception object repeated in later playback states is
     * handled once, while a new failure is handled even if it looks alike.
     */
    private var handledError: androidx.media3.common.PlaybackException? = null
    /**
     * Set once the prompt has shown; initialize does not reset it.
     */
    private var ratingPrompted = false
    /** The last scrobble sent to Trakt for this title: "start", "pause", "stop" or null. */
    private var scrobbled: String? = null
    /**
     * The last scrobble launched; the next one joins it before sending, which keeps the calls in
     * order.
     */
    private var scrobbleJob: Job? = null
    /**
     * Height cap in pixels for track selection; 1080 until the preferred quality setting has been
     * read in init.
     */
    private var maxVideoHeight = 1080

    /** The URL the player is playing, for the external player sheet. */
    fun currentExternalPlaybackUrl(): String? = playerManager.currentMediaUrl

    /** The player last chosen in the external player sheet, listed first there. */
    val externalPlayerDefault get() = preferencesManager.externalPlayerDefault

    init {
        // Each playback state first updates the mirrored UI fields, then drives error fallback,
        // the up-next check, scrobbling and the rating prompt, in that order.
        viewModelScope.launch {
            playerManager.playbackState.collect { state ->
                _uiState.update {
                    it.copy(
                        isPlaying = state.isPlaying,
                        isBuffering = state.isBuffering,
                        currentPositionMs = state.currentPositionMs,
                        durationMs = state.durationMs,
                        bufferedPercent = state.bufferedPercent,
                    )
                }
                // Each failure is handled once; the failed state stays until the next play.
                state.error?.takeIf { it !== handledError }?.let { handledError = it; onPlaybackFailed(it) }
                // Checked only while playing, so a paused episode near its end doesn't start the
                // countdown.
                if (state.isPlaying) checkUpNext(state.currentPositionMs, state.durationMs)
                // Trakt hears playing start (buffering counts as playing), a pause, and the end; leaving the player
                // stops it too
                val playing = state.isPlaying || state.isBuffering
                // Sends only when playing differs from whether the last scrobble was start, and
                // skips a not-playing state unless a start was sent. For example: scrobbled null
                // and playing sends start; scrobbled start and paused sends pause or stop;
                // scrobbled pause and still paused sends nothing.
                if (playing != (scrobbled == "start") && (playing || scrobbled == "start")) {
                    // The last second counts as the end, so a stop is sent there instead of a
                    // pause; e.g. with durationMs 600000, position 599500 counts as ended.
                    val ended = state.currentPositionMs >= state.durationMs - 1_000L
                    // While the duration is unknown, scrobble returns without setting scrobbled,
                    // so start is tried again on each state until a duration arrives.
                    scrobble(if (playing) "start" else if (ended) "stop" else "pause", state.currentPositionMs, state.durationMs)
                }
                // A movie played to its end asks for a rating once.
                if (!ratingPrompted && !_uiState.value.isShow && state.durationMs > 0 && !state.isPlaying &&
                    state.currentPositionMs >= state.durationMs - 1_000L
                ) {
                    ratingPrompted = true
                    _uiState.update { it.copy(showRatingPrompt = true) }
                }
            }
        }
        viewModelScope.launch {
            // Splits the player's tracks by type into the audio and subtitle menus; tracks of
            // other types are left out.
            playerManager.availableTracks.collect { tracks ->
                _uiState.update {
                    it.copy(
                        audioOptions = tracks.filter { t -> t.trackType == C.TRACK_TYPE_AUDIO },
                        subtitleOptions = tracks.filter { t -> t.trackType == C.TRACK_TYPE_TEXT },
                    )
                }
            }
        }
        viewModelScope.launch {
            // A failing read of the diagnostics preference gives off instead of ending this
            // coroutine.
            val diagnostics = runCatching { preferencesManager.playerDiagnosticsEnabled.first() }.getOrDefault(false)
            _uiState.update { it.copy(diagnosticsEnabled = diagnostics) }
            // The Playback and Subtitles settings: the default speed, the quality cap and the subtitle style.
            val speed = preferencesManager.defaultPlaybackSpeed.first()
            // Any value other than 4K, 720p or 480p keeps the 1080 cap.
            maxVideoHeight = when (preferencesManager.preferredQuality.first()) { "4K" -> 2160; "720p" -> 720; "480p" -> 480; else -> 1080 }
            _uiState.update {
                it.copy(
                    playbackSpeed = speed,
                    subtitleSize = preferencesManager.subtitleSize.first(),
                    subtitleColor = preferencesManager.subtitleColor.first(),
                    subtitleBgOpacity = preferencesManager.subtitleBgOpacity.first(),
                    subtitleDelayMs = preferencesManager.subtitleSyncOffset.first(),
                )
            }
            // A stream started before these settings were read gets the speed and height cap now;
            // a later stream gets them from playStream.
            if (playerManager.currentMediaUrl != null) applyPlaybackSettings()
        }
    }

    /**
     * "direct" plays [mediaId] as a URL. Otherwise the streams of the title are fetched and ranked;
     * [streamIndex] names the stream chosen on the details screen, tried first.
     */
    fun initialize(mediaType: String, mediaId: String, streamIndex: Int, directTitle: String? = null) {
        // The key includes streamIndex, so picking another stream of the same title loads again,
        // while the same arguments return below.
        val key = "$mediaType|$mediaId|$streamIndex"
        if (initializedKey == key) return
        initializedKey = key
        this.mediaType = mediaType
        // A new title starts with no tried URLs and a reset fallback engine, before any stream
        // plays.
        attemptedUrls.clear()
        fallbackEngine.reset()
        // Three type names count as a show; any other type, direct included, is handled as a
        // movie.
        val isShow = mediaType == "series" || mediaType == "show" || mediaType == "tv"
        // Buffering is set and the old error cleared, so the screen shows loading while sources
        // are fetched.
        _uiState.update {
            it.copy(
                contentId = mediaId,
                mediaTitle = directTitle ?: it.mediaTitle,
                isShow = isShow,
                contentType = if (isShow) ContentType.SERIES else ContentType.MOVIE,
                error = null,
                isBuffering = true,
            )
        }
        // A direct URL skips saved progress, metadata and ranking and starts at position 0 as
        // stream index 0.
        if (mediaType == "direct") {
            playStream(mediaId, 0, 0L)
            return
        }
        // Cancelling the previous title's loading also cancels the two helpers launched inside it,
        // so they can't update state for the wrong title.
        preparationJob?.cancel()
        preparationJob = viewModelScope.launch {
            // A failed progress lookup is handled as no saved progress.
            val saved = runCatching {
                watchProgressDao.getByProfileAndMedia(preferencesManager.activeProfileId.first(), mediaId)
            }.getOrNull()
            val restart = preferencesManager.resumeBehavior.first() == "always_restart"
            // E.g. saved progressSeconds 754 gives a resume position of 754000 ms.
            resumePositionMs = if (saved != null && !saved.isWatched && !restart) saved.progressSeconds * 1000L else 0L
            // The episode list is loaded before the streams are fetched, so the next episode is
            // known before playback starts.
            if (isShow) loadEpisodes(mediaId)
            if (directTitle == null) {
                // An episode's id carries ":season:episode" after the series id; a movie's id is whole ("tmdb:101").
                addonRepository.getMetaItem(if (isShow) "series" else "movie", if (isShow) seriesIdOf(mediaId) else mediaId)
                    .onSuccess { meta -> _uiState.update { it.copy(mediaTitle = meta.name) } }
            }
            // If resolving the lookup id throws, the media id itself is used.
            val lookupId = runCatching { addonRepository.resolveStreamLookupId(mediaType, mediaId) }.getOrDefault(mediaId)
            // On failure the loading ends with the error shown, and nothing is ranked or prepared.
            val streams = addonRepository.getStreamsForContent(mediaType, lookupId).getOrElse { e ->
                _uiState.update { it.copy(isBuffering = false, error = e.message ?: "Could not load sources") }
                return@launch
            }
            // These preferences serve both the ranking here and the orchestrator's own preparation
            // below.
            val preferences = SourcePreferences(
                preferDebridCached = preferencesManager.preferDebridCached.first(),
                prefer4K = preferencesManager.prefer4kDebrid.first(),
                deviceCapabilities = deviceCapsProvider.capabilities,
                isEpisode = isShow,
            ).withUserFilters(preferencesManager)
            val health = addonRepository.addonHealthMap()
            rankedStreams = sourceRanker.rankStreams(streams, health, preferences)
            _uiState.update { it.copy(allStreams = rankedStreams.map { r -> r.stream }) }
            // A flag shared by reference between the two helpers launched next, both children of
            // this job.
            val resolved = Ref.BooleanRef()
            val prepJob = launch { collectPreparationState(resolved, this@PlayerViewModel, mediaType, lookupId) }
            launch { awaitPreparationTimeout(resolved, prepJob, this@PlayerViewModel) }
            // preferredStream is only given for an index above 0, since index 0 is already the top
            // ranked stream; an index past the list gives null.
            playbackOrchestrator.prepare(
                streams = rankedStreams.map { it.stream },
                addonHealth = health,
                preferences = preferences,
                preferredStream = rankedStreams.getOrNull(streamIndex)?.stream?.takeIf { streamIndex > 0 },
            )
        }
    }

    /**
     * If the series metadata can't be loaded, the episode fields of the state are left unchanged.
     */
    private suspend fun loadEpisodes(mediaId: String) {
        val seriesId = seriesIdOf(mediaId)
        // Removing the series id leaves ":season:episode", so the split gives an empty first part;
        // e.g. "tmdb:202:1:2" gives ["", "1", "2"].
        val parts = mediaId.removePrefix(seriesId).split(':')
        val meta = addonRepository.getMetaItem("series", seriesId).getOrNull() ?: return
        // Season 0 and episodes without a season are left out, the rest sorted by season then
        // episode, so the next episode is the following entry, across seasons too.
        val episodes = meta.videos.orEmpty().filter { (it.season ?: 0) > 0 }
            .sortedWith(compareBy({ it.season }, { it.episode }))
        val season = parts.getOrNull(1)?.toIntOrNull()
        val episode = parts.getOrNull(2)?.toIntOrNull()
        // -1 when the id names no listed episode, which leaves the current and next episode null.
        val current = episodes.indexOfFirst { it.season == season && it.episode == episode }
        _uiState.update {
            it.copy(
                availableEpisodes = episodes,
                currentEpisode = episodes.getOrNull(current),
                nextEpisode = if (current >= 0) episodes.getOrNull(current + 1) else null,
            )
        }
    }

    /** The series id of an episode's id "<series id>:season:episode", whose series id may hold a colon ("tmdb:202:1:2"). */
    private fun seriesIdOf(mediaId: String): String =
        mediaId.split(':').let { if (it.size > 2) it.dropLast(2).joinToString(":") else mediaId }

    /** Starts [url], the ranked stream at [index], at [resumeMs]. */
    fun playStream(url: String, index: Int, resumeMs: Long = 0L) {
        // Recorded before playing, so when this URL fails the fallback engine already counts it as
        // tried.
        attemptedUrls += url
        // When index names no ranked stream, the source name shown stays as it was.
        val stream = rankedStreams.getOrNull(index)?.stream
        _uiState.update {
            it.copy(
                currentStreamIndex = index,
                currentSourceName = stream?.addonName ?: stream?.name ?: it.currentSourceName,
                error = null,
            )
        }
        playerManager.play(url, resumeMs)
        // Applied after every play, so each new stream keeps the chosen speed and height cap.
        applyPlaybackSettings()
    }

    private fun applyPlaybackSettings() {
        playerManager.setPlaybackSpeed(_uiState.value.playbackSpeed)
        // Only the height is capped; the width is left unlimited.
        playerManager.player.trackSelectionParameters = playerManager.player.trackSelectionParameters.buildUpon()
            .setMaxVideoSize(Int.MAX_VALUE, maxVideoHeight).build()
    }

    /**
     * Prefers the debrid URL, then the resolved URL, then the stream's own URL; null when the
     * stream has none of them.
     */
    private fun playbackUrl(ranked: SourceRanker.RankedStream): String? =
        ranked.stream.debridUrl ?: ranked.stream.resolvedUrl ?: ranked.stream.url

    /** Records the failure and moves on to the fallback engine's next stream, or shows the error. */
    private fun onPlaybackFailed(error: androidx.media3.common.PlaybackException) {
        // The failure is classified and the failed URL reported to the ranker before any fallback
        // is chosen.
        val reason = PlayerErrorClassifier.classify(error)
        val failed = rankedStreams.getOrNull(_uiState.value.currentStreamIndex)
        playerManager.currentMediaUrl?.let { sourceRanker.recordFailure(it) }
        // A direct URL or an empty ranking has nothing to fall back to, so the classified reason's
        // message is shown instead.
        if (mediaType == "direct" || rankedStreams.isEmpty()) {
            _uiState.update { it.copy(isBuffering = false, error = PlayerErrorClassifier.userMessage(reason)) }
            return
        }
        // failed is null when the current index is outside the ranking; the player's reason is
        // first mapped to the source layer's reason.
        val next = fallbackEngine.getFallbackStream(failed, rankedStreams, attemptedUrls, reason.toSourceReason())
        val nextUrl = next.stream?.let { playbackUrl(it) }
        // An exhausted engine, or a next stream without a playable URL, ends fallback with the
        // engine's message.
        if (next.exhausted || nextUrl == null) {
            _uiState.update { it.copy(isBuffering = false, error = next.message) }
            return
        }
        _uiState.update { it.copy(bufferingMessage = next.message) }
        // The next stream continues from the position where the failed one stopped.
        playStream(nextUrl, rankedStreams.indexOf(next.stream), playerManager.currentPosition)
    }

    /** Adds the addons' subtitles for the stream being played. */
    fun loadExternalSubtitles(mediaType: String, lookupId: String, url: String, title: String?) {
        viewModelScope.launch {
            // A thrown exception and a failed result both give an empty list; the filename sent is
            // the title, or else the URL's last path segment.
            val subs = runCatching {
                addonRepository.getSubtitlesForContent(mediaType, lookupId, filename = title ?: url.substringAfterLast('/'))
            }.getOrNull()?.getOrNull().orEmpty()
            // Replaces the list rather than adding to it.
            _uiState.update { it.copy(externalSubtitles = subs) }
        }
    }

    // ── Controls ────────────────────────────────────────────────────────────

    fun togglePlayPause() { playerManager.togglePlayPause(); showControlsTemporarily() }

    fun seekForward() {
        // Ten times the multiplier, truncated to an Int; e.g. a multiplier of 2.25 gives 22.
        playerManager.seekForward((10 * _uiState.value.seekMultiplier).toInt())
        // The position is copied at once instead of waiting for the next playback state.
        _uiState.update { it.copy(currentPositionMs = playerManager.currentPosition) }
    }

    fun seekBackward() {
        playerManager.seekBackward((10 * _uiState.value.seekMultiplier).toInt())
        _uiState.update { it.copy(currentPositionMs = playerManager.currentPosition) }
    }

    fun showControls() { _uiState.update { it.copy(controlsVisible = true) } }

    fun hideControls() {
        // Cancelling the timer stops a pending auto-hide; the four menus close with the controls.
        controlsHideJob?.cancel()
        _uiState.update {
            it.copy(controlsVisible = false, subtitleMenuOpen = false, audioMenuOpen = false, sourceMenuOpen = false, moreMenuOpen = false)
        }
    }

    fun toggleControls() { if (_uiState.value.controlsVisible) hideControls() else showControls() }

    /** Shows the controls and hides them again after five seconds while playing. */
    fun showControlsTemporarily() {
        showControls()
        // Each call restarts the five-second timer.
        controlsHideJob?.cancel()
        controlsHideJob = viewModelScope.launch {
            delay(5_000L)
            val s = _uiState.value
            // Read after the delay: paused playback or any of the four menus open keeps the
            // controls up.
            if (s.isPlaying && !s.subtitleMenuOpen && !s.audioMenuOpen && !s.sourceMenuOpen && !s.moreMenuOpen) hideControls()
        }
    }

    /**
     * Opening one of the subtitle, audio and source menus closes the other two; the more menu,
     * stats, episode picker and external player sheet toggle on their own.
     */
    fun toggleSubtitleMenu() { _uiState.update { it.copy(subtitleMenuOpen = !it.subtitleMenuOpen, audioMenuOpen = false, sourceMenuOpen = false) } }
    fun toggleAudioMenu() { _uiState.update { it.copy(audioMenuOpen = !it.audioMenuOpen, subtitleMenuOpen = false, sourceMenuOpen = false) } }
    fun toggleSourceMenu() { _uiState.update { it.copy(sourceMenuOpen = !it.sourceMenuOpen, subtitleMenuOpen = false, audioMenuOpen = false) } }
    fun toggleStats() { _uiState.update { it.copy(statsVisible = !it.statsVisible) } }
    fun toggleMoreMenu() { _uiState.update { it.copy(moreMenuOpen = !it.moreMenuOpen) } }
    fun toggleEpisodePicker() { _uiState.update { it.copy(showEpisodePicker = !it.showEpisodePicker) } }
    fun toggleExternalPlayerSheet() { _uiState.update { it.copy(externalPlayerSheetOpen = !it.externalPlayerSheetOpen) } }
    fun closeExternalPlayerSheet() { _uiState.update { it.copy(externalPlayerSheetOpen = false) } }
    fun setExternalPlayerDefault(playerId: String) { viewModelScope.launch { preferencesManager.setExternalPlayerDefault(playerId) } }

    /** Cycles the speeds the Playback settings offer: 1.0× → 1.25× → 1.5× → 2.0×. */
    fun cyclePlaybackSpeed() {
        // Any speed outside the cycle, e.g. 0.75 from the settings, goes back to 1.0.
        val speed = when (_uiState.value.playbackSpeed) { 1.0f -> 1.25f; 1.25f -> 1.5f; 1.5f -> 2.0f; else -> 1.0f }
        playerManager.setPlaybackSpeed(speed)
        _uiState.update { it.copy(playbackSpeed = speed) }
    }

    /** Cycles fit → fill → zoom. */
    fun toggleAspectRatioMode() {
        _uiState.update {
            // Any unknown mode goes back to fit.
            it.copy(aspectRatioMode = when (it.aspectRatioMode) { "fit" -> "fill"; "fill" -> "zoom"; else -> "fit" })
        }
    }

    fun clearError() { _uiState.update { it.copy(error = null) } }

    // ── Tracks and subtitles ────────────────────────────────────────────────

    fun onAudioSelected(track: TrackInfo) {
        playerManager.selectTrack(track.groupIndex, track.trackIndex)
        _uiState.update { it.copy(audioMenuOpen = false) }
    }

    fun onSubtitleSelected(track: TrackInfo) {
        // Subtitles are enabled before the embedded track is picked, and the external subtitle
        // marker is cleared.
        playerManager.setSubtitleEnabled(true)
        playerManager.selectTrack(track.groupIndex, track.trackIndex)
        _uiState.update { it.copy(subtitleMenuOpen = false, activeExternalSubtitleId = null) }
    }

    fun onExternalSubtitleSelected(subtitle: SubtitleEntry) {
        playerManager.setSubtitleEnabled(true)
        // The subtitle's id is stored as the active external one, which onSubtitleSelected and
        // onDisableSubtitles clear again.
        playerManager.addExternalSubtitle(subtitle.url, subtitle.lang, subtitle.format)
        _uiState.update { it.copy(subtitleMenuOpen = false, activeExternalSubtitleId = subtitle.id) }
    }

    fun onDisableSubtitles() {
        playerManager.setSubtitleEnabled(false)
        _uiState.update { it.copy(subtitleMenuOpen = false, activeExternalSubtitleId = null) }
    }

    /**
     * The delay is only stored in the UI state; deltaMs may be negative and the sum isn't bounded.
     */
    fun adjustSubtitleDelay(deltaMs: Int) { _uiState.update { it.copy(subtitleDelayMs = it.subtitleDelayMs + deltaMs) } }

    /** Searches OpenSubtitles for the title and adds the first result as a subtitle. */
    fun downloadSubtitlesFromOpenSubtitles() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingSubtitles = true) }
            val file = withContext(Dispatchers.IO) {
                // A failed search or no results gives null; otherwise the first result is
                // downloaded into a new temp file.
                val result = runCatching { searchSubtitles(_uiState.value) }.getOrNull()?.firstOrNull() ?: return@withContext null
                val target = File.createTempFile("opensubtitles_", ".srt")
                downloadSubtitleFile(result.downloadLink, target)
            }
            // Loading ends on both paths before the result is handled.
            _uiState.update { it.copy(isLoadingSubtitles = false) }
            // The file is added as English SRT whatever the result holds.
            if (file != null) playerManager.addExternalSubtitle(file.toURI().toString(), "en", "srt")
            else _uiState.update { it.copy(error = "No subtitles found on OpenSubtitles") }
        }
    }

    // ── Sources and episodes ────────────────────────────────────────────────

    fun switchSource(index: Int) {
        // An index outside the ranking does nothing.
        val ranked = rankedStreams.getOrNull(index) ?: return
        _uiState.update { it.copy(sourceMenuOpen = false) }
        // A stream with a URL plays at the current position and the method returns here.
        playbackUrl(ranked)?.let { return playStream(it, index, playerManager.currentPosition) }
        // A stream with no URL of its own (a torrent) is resolved by the orchestrator, as at the start.
        viewModelScope.launch {
            // The state is read once, after prepare returns; only Ready switches the stream, any
            // other state leaves the current one playing.
            playbackOrchestrator.prepare(listOf(ranked.stream), preferredStream = ranked.stream)
            (playbackOrchestrator.preparationState.value as? PlaybackPreparationState.Ready)
                ?.let { playStream(it.plan.url, index, playerManager.currentPosition) }
        }
    }

    fun onSkipIntro() {
        // Skips a fixed 85 forward, not to a marked end of the intro.
        playerManager.seekForward(85)
        _uiState.update { it.copy(showSkipIntro = false) }
    }

    /** Counts down the up-next prompt once fewer than 30 seconds of an episode remain. */
    private fun checkUpNext(positionMs: Long, durationMs: Long) {
        val s = _uiState.value
        val next = s.nextEpisode ?: return
        // Returns while the duration is unknown, the prompt is up or a countdown job exists;
        // dismissUpNext cancels the job but keeps it, so a dismissed prompt doesn't come back for
        // this episode.
        if (durationMs <= 0 || s.showUpNext != null || upNextJob != null) return
        // E.g. at 1,500,000 of 1,525,000 ms, 25 seconds remain and the prompt shows.
        if (durationMs - positionMs > 30_000L) return
        _uiState.update { it.copy(showUpNext = next, upNextCountdown = 10) }
        upNextJob = viewModelScope.launch {
            // With "Auto-play next episode" off the prompt waits for Continue.
            if (!preferencesManager.enableAutoPlay.first()) return@launch
            // Counts 10 down to 0 in one-second steps, then plays the next episode; dismissing
            // cancels the loop.
            while (_uiState.value.upNextCountdown > 0) {
                delay(1_000L)
                _uiState.update { it.copy(upNextCountdown = it.upNextCountdown - 1) }
            }
            playUpNext()
        }
    }

    fun dismissUpNext() {
        upNextJob?.cancel()
        _uiState.update { it.copy(showUpNext = null) }
    }

    fun playUpNext() {
        val next = _uiState.value.nextEpisode ?: return
        // Called from the countdown, this cancels its own coroutine, but the code after it doesn't
        // suspend, so onEpisodeSelected still runs.
        dismissUpNext()
        onEpisodeSelected(next)
    }

    fun onEpisodeSelected(episode: MetaVideo) {
        // The current episode's progress is captured before initialize replaces the content id.
        saveProgressAsync()
        // Cleared without cancelling, so checkUpNext can start a prompt for the new episode.
        upNextJob = null
        val baseId = seriesIdOf(_uiState.value.contentId)
        _uiState.update { it.copy(showEpisodePicker = false, showUpNext = null) }
        // Season and episode fall back to 1 when the listing lacks them; index 0 means the top
        // ranked stream.
        initialize("series", "$baseId:${episode.season ?: 1}:${episode.episode ?: 1}", 0, null)
    }

    // ── Rating prompt ───────────────────────────────────────────────────────

    fun onRate(rating: Int) {
        // The state is read before launching, so the rating goes to the title shown now; a failing
        // Trakt call is ignored.
        val s = _uiState.value
        viewModelScope.launch {
            runCatching { traktService.rate(s.contentId, if (s.isShow) "show" else "movie", rating) }
        }
        _uiState.update { it.copy(showRatingPrompt = false) }
    }

    fun onDismissRatingPrompt() { _uiState.update { it.copy(showRatingPrompt = false) } }

    // ── Scrobble ────────────────────────────────────────────────────────────

    private fun scrobble(action: String, positionMs: Long, durationMs: Long) {
        val s = _uiState.value
        // Without a content id, without a duration, or for a direct URL nothing is sent and
        // scrobbled stays as it was.
        if (s.contentId.isBlank() || durationMs <= 0L || mediaType == "direct") return
        scrobbled = action
        val type = if (s.isShow) ContentType.SERIES else ContentType.MOVIE
        // A percent; e.g. 300000 of 1200000 ms gives 25.0.
        val progress = positionMs * 100f / durationMs
        // sent one after another, in the order they happen
        val previous = scrobbleJob
        // Runs on progressScope, so the stop sent from onCleared still goes out after
        // viewModelScope is cancelled.
        scrobbleJob = progressScope.launch {
            // Waiting for the previous call keeps, e.g., a pause from reaching Trakt before the
            // start it follows.
            previous?.join()
            when (action) {
                "start" -> traktService.startScrobble(type, s.contentId, s.mediaTitle, null, progress)
                "pause" -> traktService.pauseScrobble(type, s.contentId, progress)
                else -> traktService.stopScrobble(type, s.contentId, progress)
            }
        }
    }

    // ── Progress ────────────────────────────────────────────────────────────

    private fun saveProgressAsync() {
        val s = _uiState.value
        // Position and duration come from the player manager at the moment of the call.
        val snapshot = ProgressSnapshot(s.contentId, s.mediaTitle, s.isShow, playerManager.currentPosition, playerManager.duration)
        progressScope.launch { saveProgress(snapshot) }
    }

    /** Stores the snapshot for the active profile; nothing is stored without a known duration. */
    internal suspend fun saveProgress(snapshot: ProgressSnapshot) {
        if (snapshot.contentId.isBlank() || snapshot.durationMs <= 0L || mediaType == "direct") return
        // A fraction, not a percent: 0.9 is the watched mark.
        val percent = snapshot.currentPositionMs.toFloat() / snapshot.durationMs
        val profileId = preferencesManager.activeProfileId.first()
        // Seconds are truncated; e.g. 125999 ms is stored as 125.
        watchProgressDao.insertOrUpdate(
            WatchProgress(
                profileId = profileId,
                mediaId = snapshot.contentId,
                mediaType = if (snapshot.isShow) "series" else "movie",
                title = snapshot.mediaTitle,
                progressSeconds = snapshot.currentPositionMs / 1000L,
                durationSeconds = snapshot.durationMs / 1000L,
                progressPercent = percent,
                isWatched = percent >= 0.9f,
            )
        )
        // A title played to the end is also kept in the profile's watched list.
        if (percent >= 0.9f) {
            // Watched at 90 percent or more, also in the profile's watched list.
            watchedRepository.markWatched(profileId, snapshot.contentId, if (snapshot.isShow) "series" else "movie", snapshot.mediaTitle, durationSeconds = snapshot.durationMs / 1000L)
        }
    }

    override fun onCleared() {
        upNextJob?.cancel()
        // A stop only follows a start or pause, so a title that never played or already stopped
        // sends nothing.
        if (scrobbled == "start" || scrobbled == "pause") scrobble("stop", playerManager.currentPosition, playerManager.duration)
        // Main.immediate runs snapshotProgress on the main thread at once; the write then moves to
        // IO and can't be cancelled.
        progressScope.launch(Dispatchers.Main.immediate) {
            val snapshot = snapshotProgress(this@PlayerViewModel)
            withContext(Dispatchers.IO + NonCancellable) { saveProgress(snapshot) }
        }
        playbackOrchestrator.reset()
    }

    /**
     * Folds the player's failure reasons into the source layer's smaller set: transient network,
     * permanent client, codec, DRM, validation, and unknown for the rest.
     */
    private fun FailureReason.toSourceReason(): com.valreren.app.data.source.FailureReason = when (this) {
        FailureReason.NETWORK_TRANSIENT, FailureReason.HTTP_SERVER, FailureReason.PROVIDER_LIMIT ->
            com.valreren.app.data.source.FailureReason.NETWORK_TRANSIENT
        FailureReason.HTTP_AUTH, FailureReason.HTTP_CLIENT, FailureReason.CLEARTEXT_BLOCKED, FailureReason.SSL_ERROR ->
            com.valreren.app.data.source.FailureReason.CLIENT_PERMANENT
        FailureReason.CODEC_INCOMPATIBLE, FailureReason.DECODER_FAILURE -> com.valreren.app.data.source.FailureReason.CODEC_INCOMPATIBLE
        FailureReason.DRM_RESTRICTED -> com.valreren.app.data.source.FailureReason.DRM_RESTRICTED
        FailureReason.EMPTY_RESPONSE, FailureReason.SOURCE_MALFORMED -> com.valreren.app.data.source.FailureReason.VALIDATION_FAILED
        else -> com.valreren.app.data.source.FailureReason.UNKNOWN
    }

    /**
     * Shared by every instance and never cancelled; SupervisorJob keeps one failing save or
     * scrobble from cancelling the others.
     */
    private companion object {
        // Outlives the view model so the last progress is written after the screen closes.
        val progressScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
