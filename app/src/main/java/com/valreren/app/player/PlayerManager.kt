package com.valreren.app.player

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.source.FallbackEngine
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.data.trakt.TraktScrobbler
import com.valreren.app.domain.model.DebridProvider
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ExoPlayer Manager — configured for Android TV performance with FFmpeg extension.
 *
 * Key settings:
 * - LoadControl: min 50s / max 70s buffer, 1s / 5s thresholds
 * - Auto-selects English audio
 * - FFmpeg extension renderers, with a fallback to plain renderers if creation fails
 * - Decoder fallback enabled for compatibility
 */
@Singleton
class PlayerManager @Inject constructor(
    private val context: Application,
    private val sourceRanker: SourceRanker,
    private val fallbackEngine: FallbackEngine,
    private val traktScrobbler: TraktScrobbler,
    private val debridTokenStorage: DebridTokenStorage
) {
    companion object {
        private const val TAG = "PlayerManager"
        private const val POSITION_UPDATE_INTERVAL_MS = 500L
        private const val PLAYBACK_CONNECT_TIMEOUT_MS = 30_000
        private const val PLAYBACK_READ_TIMEOUT_MS = 60_000
    }

    /**
     * The scope is on the main dispatcher, so the polling loop reads the player on the thread the
     * player was built on.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** CPU-based gain processor for amplification beyond hardware mixer's max (0.0–1.0). */
    internal val gainAudioProcessor = GainAudioProcessor().apply { setGainDb(0) }

    /**
     * Extractors factory with custom TS flags and a wider timestamp search window
     * (1500 TS packets of 188 bytes).
     */
    private val extractorsFactory = DefaultExtractorsFactory()
        .setTsExtractorFlags(64)
        .setTsExtractorTimestampSearchBytes(1500 * 188)

    private var trackSelector: DefaultTrackSelector? = null

    private val _playerState = MutableStateFlow(PlayerState())
    val playbackState: StateFlow<PlayerState> = _playerState.asStateFlow()

    private val _availableTracks = kotlinx.coroutines.flow.MutableStateFlow<List<TrackInfo>>(emptyList())
    val availableTracks: StateFlow<List<TrackInfo>> = _availableTracks.asStateFlow()

    // Current stream, kept so it can be rebuilt (e.g. when subtitles change)
    private var currentVideoUrl: String? = null
    private var currentHeaders: Map<String, String> = emptyMap()
    private val currentSubtitleConfigs = mutableListOf<MediaItem.SubtitleConfiguration>()

    // @Volatile so other threads see the current reference.
    // Creation is serialized via [player].
    @Volatile
    private var _player: ExoPlayer? = null

    private var positionJob: Job? = null

    // ── Player Access ─────────────────────────────────────────────────────────

    /** Current media URL or null. */
    val currentMediaUrl: String? get() = currentVideoUrl

    /** The ExoPlayer instance if one has been created, else null. */
    val existingPlayer: ExoPlayer? get() = _player

    private fun newTrackSelector(): DefaultTrackSelector =
        DefaultTrackSelector(context).apply {
            setParameters(buildUponParameters()
                .setPreferredAudioLanguage("eng"))
        }

    /**
     * Get or create the player instance. Synchronized to prevent double-creation.
     */
    @get:Synchronized
    val player: ExoPlayer
        get() {
            // This getter is synchronized, so two threads can't both see null and build two
            // players. Reading the @Volatile field directly (existingPlayer) never creates one.
            val p = _player
            if (p != null) return p
            return createPlayer().also { _player = it }
        }

    /**
     * Create a new ExoPlayer instance with Android TV optimized settings.
     */
    private fun createPlayer(): ExoPlayer {
        // Large screens get a buffer ceiling based on the device memory class
        val bufferSizeBytes = if ((context.resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // If the service can't be obtained, the class is taken as 192, which selects the 50MB
            // branch.
            val memClass = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 192
            // Example: memoryClass 256 gives 100 * 1024 * 1024 = 104857600 bytes, while 192 gives
            // 52428800.
            if (memClass < 256) 50 * 1024 * 1024 else 100 * 1024 * 1024 // 50MB or 100MB by memory class
        } else {
            50 * 1024 * 1024 // 50MB default
        }

        // ── LoadControl ───────────────────────────────────────────────────────
        //
        //   min 50s / max 70s buffer; playback starts after 1s and resumes
        //   after a rebuffer once 5s are buffered.
        val loadControl = DefaultLoadControl.Builder()
            .setTargetBufferBytes(bufferSizeBytes)
            .setBufferDurationsMs(
                50_000, 70_000, 1_000, 5_000
            )
            .build()

        // ── HttpDataSource — app UA with debrid token ─────────────────────────
        val httpDataSourceFactory: HttpDataSource.Factory = buildPlaybackHttpDataSourceFactory()

        // ── RenderersFactory — extension renderers on, decoder fallback on ────
        val customRenderersFactory = object : DefaultRenderersFactory(context) {
            init {
                setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                setEnableDecoderFallback(true)
            }
            /**
             * Inserts the gain processor into the audio chain and wraps the sink
             * in a playback-speed-aware sink.
             */
            override fun buildAudioSink(
                context: Context,
                enableFloatOutput: Boolean,
                enableAudioTrackPlaybackParams: Boolean,
            ): AudioSink {
                // The gain processor is the only custom audio processor in the chain. Because the
                // same instance is used for each player, setAudioAmplificationDb keeps working
                // after the player is rebuilt.
                val base = DefaultAudioSink.Builder(context)
                    .setEnableFloatOutput(enableFloatOutput)
                    .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                    .setAudioProcessors(arrayOf<AudioProcessor>(gainAudioProcessor))
                    .build()
                return PlaybackSpeedAwareAudioSink(base)
            }
        }

        // ── ExoPlayer ──────────────────────────────────────────────────────
        return try {
            buildExoPlayer(customRenderersFactory, loadControl, httpDataSourceFactory)
        } catch (t: Throwable) {
            // Creating the player with extension renderers on can throw, for example when the
            // FFmpeg extension's native part is absent. The retry turns extension renderers off
            // but keeps decoder fallback, so playback still comes up on platform decoders.
            Log.e(TAG, "Failed to create ExoPlayer with FFmpeg extension; retrying without extension renderers", t)
            val fallbackFactory = DefaultRenderersFactory(context).apply {
                setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
                setEnableDecoderFallback(true)
            }
            buildExoPlayer(fallbackFactory, loadControl, httpDataSourceFactory)
        }
    }

    private fun buildPlaybackHttpDataSourceFactory(
        headers: Map<String, String> = emptyMap(),
    ): HttpDataSource.Factory = DebridHttpDataSourceFactory(
            tokenProvider = {
                debridTokenStorage.getTokenBlocking(DebridProvider.REAL_DEBRID)
                    ?: debridTokenStorage.getTokenBlocking(DebridProvider.ALL_DEBRID)
                    ?: debridTokenStorage.getTokenBlocking(DebridProvider.PREMIUMIZE)
                    ?: debridTokenStorage.getTokenBlocking(DebridProvider.TOR_BOX)
            },
        )
        .setDefaultRequestProperties((mapOf("User-Agent" to "ValrerenTV/1.0.0 (Linux; Android TV)") + headers).toMutableMap())
        .setConnectTimeoutMs(PLAYBACK_CONNECT_TIMEOUT_MS)
        .setReadTimeoutMs(PLAYBACK_READ_TIMEOUT_MS)
        .setAllowCrossProtocolRedirects(true)

    private fun buildExoPlayer(
        renderersFactory: DefaultRenderersFactory,
        loadControl: LoadControl,
        httpDataSourceFactory: HttpDataSource.Factory,
    ): ExoPlayer {
        // trackSelector is cleared before each build. If the first build throws, the retry then
        // never keeps the selector that belonged to the failed player.
        trackSelector = null

        val selector = newTrackSelector()
        trackSelector = selector

        return ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(httpDataSourceFactory, extractorsFactory)
                    // Live target latency — only takes effect if the
                    // content turns out to be live.
                    .setLiveTargetOffsetMs(5000L)
            )
            .setTrackSelector(selector)
            .setLoadControl(loadControl)
            .setReleaseTimeoutMs(5000L)
            // Refresh-rate switching disabled
            .setVideoChangeFrameRateStrategy(C.VIDEO_CHANGE_FRAME_RATE_STRATEGY_OFF)
            .build().also { player ->
                player.playWhenReady = true
                player.repeatMode = Player.REPEAT_MODE_OFF
                player.setHandleAudioBecomingNoisy(true)
                player.setWakeMode(C.WAKE_MODE_LOCAL)

                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build()
                // Passing true lets the player take and give up audio focus by itself.
                player.setAudioAttributes(audioAttributes, true)

                player.addListener(buildListener())
            }
    }

    // ── Event Listener ────────────────────────────────────────────────────────

    private fun buildListener(): Player.Listener = object : Player.Listener {

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_READY -> {
                    // Duration is read again at READY because it is often unknown until then.
                    _playerState.value = _playerState.value.copy(
                        isBuffering = false,
                        durationMs = safeDuration(),
                        isLoading = false,
                    )
                    refreshTrackInfo()
                }

                Player.STATE_BUFFERING -> {
                    _playerState.value = _playerState.value.copy(isBuffering = true)
                }

                Player.STATE_ENDED -> {
                    _playerState.value = _playerState.value.copy(
                        isPlaying = false,
                        isBuffering = false,
                    )
                }

                Player.STATE_IDLE -> {
                    _playerState.value = _playerState.value.copy(
                        isPlaying = false,
                        isBuffering = false,
                    )
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e(TAG, "Player error: ${error.message}", error)

            _playerState.value = _playerState.value.copy(
                isBuffering = false,
                error = error,
                isLoading = false,
            )
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _playerState.value = _playerState.value.copy(isPlaying = isPlaying)
            // Pausing only stops the position loop, so the last position that was published stays
            // in place.
            if (isPlaying) startPositionUpdates() else positionJob?.cancel()
        }

        override fun onTracksChanged(tracks: Tracks) {
            refreshTrackInfo()
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            Log.d(TAG, "Media item transition: reason=$reason")
        }
    }

    private fun startPositionUpdates() {
        positionJob?.cancel()
        // Only one polling loop runs at a time, because the previous job is cancelled first. The
        // loop ends by itself once the player is gone or has stopped playing, and it starts again
        // on the next onIsPlayingChanged(true).
        positionJob = scope.launch {
            while (true) {
                delay(POSITION_UPDATE_INTERVAL_MS)
                // The delay comes before the first read, so the first update arrives 500 ms after
                // playback starts.
                val p = _player ?: break
                if (!p.isPlaying) break

                // Dropped buffers as reported by the video decoder counters;
                // smooth playback should sit at 0.
                val dropped = p.videoDecoderCounters?.droppedBufferCount ?: 0
                _playerState.value = _playerState.value.copy(
                    currentPositionMs = p.currentPosition,
                    durationMs = safeDuration(),
                    bufferedPercent = p.bufferedPercentage,
                    droppedFrames = dropped,
                )
            }
        }
    }

    /** Parse the currently-selected video + audio tracks out of the player. */
    private fun refreshTrackInfo() {
        // When no player exists, both the track list and the HUD fields keep their last values.
        val p = existingPlayer ?: return
        val tracks = p.currentTracks
        val info = mutableListOf<TrackInfo>()
        tracks.groups.forEachIndexed { groupIndex, group ->
            val trackType = group.type
            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                info.add(
                    TrackInfo(
                        trackType = trackType,
                        label = buildTrackLabel(trackType, format),
                        index = info.size, // running index across all groups
                        groupIndex = groupIndex,
                        trackIndex = trackIndex,
                        isSelected = group.isTrackSelected(trackIndex),
                        language = format.language,
                    )
                )
            }
        }
        _availableTracks.value = info

        // Also surface the currently-chosen video resolution/codec to the HUD
        val videoFormat = tracks.groups
            .filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length)
                .filter { group.isTrackSelected(it) }
                .map { group.getTrackFormat(it) }
            }
            .firstOrNull()
        val audioFormat = tracks.groups
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .flatMap { group -> (0 until group.length)
                .filter { group.isTrackSelected(it) }
                .map { group.getTrackFormat(it) }
            }
            .firstOrNull()

        val resolution = videoFormat?.let {
            if (it.height > 0) "${it.height}p" else null
        }
        // Strip profile suffix from codec strings like "av01.0.05M.08" → "av01"
        val vcodec = videoFormat?.codecs?.substringBefore(".") ?: ""
        val acodec = audioFormat?.codecs?.substringBefore(".") ?: ""
        val channels = audioFormat?.channelCount ?: 0
        _playerState.value = _playerState.value.copy(
            resolution = resolution,
            videoCodec = vcodec,
            audioCodec = acodec,
            audioChannels = channels,
        )
    }

    private fun buildTrackLabel(type: Int, format: Format): String = when (type) {
        C.TRACK_TYPE_VIDEO -> {
            val label = format.label ?: ""
            // A height is only shown when both dimensions are positive, so a track with an unknown
            // width gets no resolution.
            val res = if (format.width > 0 && format.height > 0) "${format.height}p" else ""
            val codec = format.codecs ?: ""
            listOfNotNull(
                res.ifBlank { null },
                label.ifBlank { null },
                codec.ifBlank { null },
            ).joinToString(" · ").ifEmpty { "Video" }
        }
        C.TRACK_TYPE_AUDIO -> {
            // Audio labels prefer the display name for the language tag, then the format label,
            // then "Unknown". Channel counts other than 2, 6 or 8 add no suffix.
            val lang = format.language?.let { Locale(it).displayName } ?: format.label ?: "Unknown"
            val ch = when (format.channelCount) {
                2 -> "Stereo"
                6 -> "5.1"
                8 -> "7.1"
                else -> null
            }
            listOfNotNull(lang, ch).joinToString(" — ")
        }
        C.TRACK_TYPE_TEXT -> {
            format.language?.let { Locale(it).displayName }
                ?: format.label
                ?: "Unknown"
        }
        else -> format.label ?: "Track ${format.id}"
    }

    // ── Playback Control ──────────────────────────────────────────────────────

    fun play(url: String, seekToMs: Long = 0L, headers: Map<String, String> = emptyMap()) {
        currentVideoUrl = url
        currentHeaders = headers
        currentSubtitleConfigs.clear()

        // Set initial state to resolving
        _playerState.value = PlayerState(
            isLoading = true,
            bufferingMessage = "Finding sources...",
            protocol = detectProtocol(url),
        )
        rebuildAndPlay(url, headers, emptyList(), seekToMs)
    }

    /**
     * Detect stream protocol from URL for HUD display.
     */
    private fun detectProtocol(url: String): String {
        return when {
            url.contains(".m3u8", ignoreCase = true) -> "HLS"
            url.contains(".mpd", ignoreCase = true) -> "DASH"
            else -> "Progressive"
        }
    }

    fun playWithHeaders(url: String, headers: Map<String, String>) {
        currentVideoUrl = url
        currentHeaders = headers
        currentSubtitleConfigs.clear()

        // This does the same as play(url, 0L, headers).
        _playerState.value = PlayerState(
            isLoading = true,
            bufferingMessage = "Finding sources...",
            protocol = detectProtocol(url),
        )
        rebuildAndPlay(url, headers, emptyList(), 0L)
    }

    fun addExternalSubtitle(subtitleUrl: String, lang: String, format: String?) {
        val mime = when ((format ?: subtitleUrl.substringAfterLast('.')).lowercase()) {
            "srt" -> MimeTypes.APPLICATION_SUBRIP
            "ass" -> MimeTypes.TEXT_SSA
            "ssa" -> MimeTypes.TEXT_SSA
            else  -> MimeTypes.TEXT_VTT
        }
        val config = MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUrl))
            .setMimeType(mime)
            .setLanguage(lang)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
            .build()
        currentSubtitleConfigs.clear()
        currentSubtitleConfigs.add(config)
        // If no stream has been played yet, this returns before rebuilding, yet the config is
        // still stored. play() clears it before it can be used.
        rebuildAndPlay(currentVideoUrl ?: return, currentHeaders, currentSubtitleConfigs.toList(), currentPosition)
    }

    fun removeSubtitles() {
        currentSubtitleConfigs.clear()
        rebuildAndPlay(currentVideoUrl ?: return, currentHeaders, emptyList(), currentPosition)
    }

    private fun rebuildAndPlay(
        url: String,
        headers: Map<String, String>,
        subtitles: List<MediaItem.SubtitleConfiguration>,
        seekTo: Long,
    ) {
        val mediaItem = MediaItem.Builder()
            .setUri(url)
            .setSubtitleConfigurations(subtitles)
            .build()

        // Fresh HTTP factory with the UA + the stream's headers per stream load.
        val perRequestHttp = buildPlaybackHttpDataSourceFactory(headers)
        // Each load gets a new source factory that carries the stream's headers. The factory set
        // at player build time has no per-stream headers, so this one is the one actually used for
        // playback; local files (a downloaded subtitle) are read by the default source.
        val mediaSource = DefaultMediaSourceFactory(context, extractorsFactory)
            .setDataSourceFactory(DefaultDataSource.Factory(context, perRequestHttp))
            .createMediaSource(mediaItem)

        player.apply {
            // Passing seekTo with the source starts at that offset without a separate seek after
            // prepare.
            setMediaSource(mediaSource, seekTo)
            prepare()
            volume = 1f
            // The volume is reset to 1f on every rebuild, including subtitle changes, so a volume
            // set earlier is lost.
            playWhenReady = true
            Log.d(TAG, "Playback started — volume=$volume, playWhenReady=$playWhenReady")
            // The background service holds the media session over this player while it plays.
            context.startService(Intent(context, ValrerenPlaybackService::class.java))
            // Diagnostic: log the configured audio attributes
            Log.d(TAG, "Audio attributes: usage=USAGE_MEDIA, contentType=MOVIE")
        }
    }

    fun pause() {
        player.pause()
    }

    fun resume() {
        player.play()
    }

    fun togglePlayPause() {
        if (player.isPlaying) player.pause() else player.play()
    }

    /**
     * Seek to an absolute position, clamped to [0, duration] when duration is known.
     * Shared by seekForward/seekBackward so both go through the same bounds check
     * and only update _playerState once per call.
     */
    fun seekTo(positionMs: Long) {
        val p = player
        // Clamp to [0, duration] when duration is known; otherwise clamp at 0 only
        val duration = safeDuration()
        // Example: at position 5000 with a 120000 duration, seekBackward(10) targets -5000, which
        // is clamped to 0. With an unknown duration (reported as 0), only the lower bound applies.
        val target = if (duration > 0) positionMs.coerceIn(0L, duration) else positionMs.coerceAtLeast(0L)
        p.seekTo(target)
        // The value stored is read back from the player after the seek, not taken from the target.
        _playerState.value = _playerState.value.copy(currentPositionMs = p.currentPosition)
    }

    fun seekForward(seconds: Int = 10) {
        seekTo(player.currentPosition + seconds * 1000L)
    }

    fun seekBackward(seconds: Int = 10) {
        seekTo(player.currentPosition - seconds * 1000L)
    }

    fun setVolume(volume: Float) {
        player.volume = volume.coerceIn(0f, 1f)
    }

    val isPlaying: Boolean get() = existingPlayer?.isPlaying ?: false
    val currentPosition: Long get() = existingPlayer?.currentPosition ?: 0L
    /**
     * ExoPlayer reports `C.TIME_UNSET` (Long.MIN_VALUE + 1 = -9223372036854775807) for
     * unknown/live durations. We normalize to 0 here so UI layers don't need to
     * special-case it. All duration reads inside this file flow through
     * safeDuration() so this stays the single source of truth.
     */
    val duration: Long get() = safeDuration()
    val bufferingProgress: Int get() = existingPlayer?.bufferedPercentage ?: 0

    private fun safeDuration(): Long {
        val p = _player ?: return 0L
        val raw = p.duration
        // Any negative duration, not only TIME_UNSET, is reported as 0.
        return if (raw == C.TIME_UNSET || raw < 0) 0L else raw
    }

    // ── Track Selection ───────────────────────────────────────────────────────

    /**
     * Manually select a specific track by absolute group index and track index.
     * Applies a TrackSelectionOverride so ExoPlayer uses it for future selection decisions.
     */
    fun selectTrack(groupIndex: Int, trackIndex: Int) {
        val p = existingPlayer ?: return
        val selector = trackSelector ?: return
        // Here groupIndex is an index across all groups, which matches TrackInfo.groupIndex. An
        // index out of range does nothing.
        val groups: Tracks.Group = p.currentTracks.groups.getOrNull(groupIndex) ?: return
        selector.setParameters(
            selector.buildUponParameters()
                .setOverrideForType(
                    TrackSelectionOverride(groups.mediaTrackGroup, trackIndex)
                )
                .build()
        )
    }

    /** Select a video track by type-relative group index. */
    fun selectVideoTrack(trackGroupIndex: Int, trackIndex: Int) {
        applyOverrideForType(C.TRACK_TYPE_VIDEO, trackGroupIndex, trackIndex)
    }

    fun selectAudioTrack(trackGroupIndex: Int) {
        // Audio and text choose the first track of the group that was picked.
        applyOverrideForType(C.TRACK_TYPE_AUDIO, trackGroupIndex, 0)
    }

    fun selectSubtitleTrack(trackGroupIndex: Int) {
        applyOverrideForType(C.TRACK_TYPE_TEXT, trackGroupIndex, 0)
    }

    /**
     * Resolve a type-relative group index (0 = first audio track, 1 = second…)
     * to an absolute group index, then apply the selection override.
     */
    private fun applyOverrideForType(type: Int, typeRelativeGroupIndex: Int, trackIndex: Int) {
        val p = existingPlayer ?: return
        val groups = p.currentTracks.groups
        // Example: groups [video, audio, text, audio] with AUDIO and index 1 resolve to group 3.
        // An index out of range does nothing.
        val matchingIndices = groups.mapIndexed { idx, g -> idx to g }.filter { it.second.type == type }
        val (absoluteGroupIdx, _) = matchingIndices.getOrNull(typeRelativeGroupIndex) ?: return
        val selector = trackSelector ?: return
        selector.setParameters(
            selector.buildUponParameters()
                .setOverrideForType(
                    TrackSelectionOverride(groups[absoluteGroupIdx].mediaTrackGroup, trackIndex)
                )
                .build()
        )
    }

    fun setSubtitleEnabled(enabled: Boolean) {
        val selector = trackSelector ?: return
        selector.setParameters(
            selector.buildUponParameters()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !enabled)
                .build()
        )
    }

    fun setRendererDisabled(trackType: Int, disabled: Boolean) {
        val selector = trackSelector ?: return
        selector.setParameters(
            selector.buildUponParameters()
                .setTrackTypeDisabled(trackType, disabled)
                .build()
        )
    }

    /**
     * Every player instance built by this manager gets the gain set here, because the processor is
     * shared.
     */
    var _audioAmplificationDb = 0
        private set

    /** Set audio amplification in dB. Positive = louder, negative = quieter. Range: -20dB to +40dB.
     *  Beyond system max: uses CPU-based GainAudioProcessor to boost signal samples. */
    fun setAudioAmplificationDb(db: Int) {
        // Example: 55 is clamped to 40 and -30 to -20. The clamped value is both stored and passed
        // to the gain processor.
        _audioAmplificationDb = db.coerceIn(-20, 40)
        gainAudioProcessor.setGainDb(_audioAmplificationDb)
    }

    fun getAudioAmplificationDb(): Int = _audioAmplificationDb

    /** Set playback speed. 1.0 = normal, 0.5 = half, 2.0 = double. */
    fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
    }

    fun getPlaybackSpeed(): Float = existingPlayer?.playbackParameters?.speed ?: 1.0f

    /** Reset player state to its defaults. */
    fun resetState() {
        _playerState.value = PlayerState()
    }

    @Synchronized
    fun release() {
        // release() may be called from any thread, but the player is released on the main thread.
        // Off the main thread the call re-posts itself and returns at once, so callers must not
        // assume teardown has finished when it returns.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            Handler(Looper.getMainLooper()).post { release() }
            return
        }
        positionJob?.cancel()
        positionJob = null
        // The field is nulled before p.release() runs. Position updates and existingPlayer readers
        // then stop seeing a player that is mid-release, and the next read of player builds a
        // fresh one.
        val p = _player
        _player = null
        // A throw from release is logged and swallowed. The trackSelector, state and track list
        // are still reset afterwards.
        try { p?.release() } catch (e: Exception) {
            Log.w(TAG, "Player release threw", e)
        }
        trackSelector = null
        resetState()
        _availableTracks.value = emptyList()
        // Its session was over the released player; the next play starts it again with the new one.
        context.stopService(Intent(context, ValrerenPlaybackService::class.java))
    }

    /** Release the player and tear down the PlayerManager's own coroutine scope. */
    fun shutdown() {
        release()
        // The scope is cancelled only here and not in release(). A released manager can therefore
        // build a new player and run position updates again, but after shutdown() no coroutine can
        // launch.
        scope.cancel()
    }
}
