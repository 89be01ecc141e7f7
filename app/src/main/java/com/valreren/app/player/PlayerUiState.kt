package com.valreren.app.player

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.ContentType
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.domain.model.PlaybackState
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.SubtitleEntry
import com.valreren.app.ui.components.StreamInfo

// ── UI state ─────────────────────────────────────────────────────────────────

@Stable
data class PlayerUiState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedPercent: Int = 0,
    val bufferingMessage: String = "Finding sources...",
    val controlsVisible: Boolean = false,
    val subtitleMenuOpen: Boolean = false,
    val audioMenuOpen: Boolean = false,
    val sourceMenuOpen: Boolean = false,
    val statsVisible: Boolean = false,
    val allStreams: List<Stream> = emptyList(),
    val currentStreamIndex: Int = 0,
    val currentSourceName: String = "",
    val streamInfo: StreamInfo? = null,
    val subtitleOptions: List<TrackInfo> = emptyList(),
    val audioOptions: List<TrackInfo> = emptyList(),
    val error: String? = null,
    val showRatingPrompt: Boolean = false,
    val showUpNext: MetaVideo? = null,
    val upNextCountdown: Int = 10,
    val showSkipIntro: Boolean = false,
    val showEpisodePicker: Boolean = false,
    val availableEpisodes: List<MetaVideo> = emptyList(),
    // Identity / metadata
    val mediaTitle: String = "",
    val mediaYear: Int? = null,
    val contentId: String = "",
    val contentType: ContentType = ContentType.MOVIE,
    val isShow: Boolean = false,
    val currentEpisode: MetaVideo? = null,
    val nextEpisode: MetaVideo? = null,
    // External player + subtitle panel
    val externalPlayerSheetOpen: Boolean = false,
    val moreMenuOpen: Boolean = false,
    val externalSubtitles: List<SubtitleEntry> = emptyList(),
    val activeExternalSubtitleId: String? = null,
    val isLoadingSubtitles: Boolean = false,
    val diagnosticsEnabled: Boolean = false,
    // Subtitle style from the Subtitles settings: size in sp, text colour, background opacity
    val subtitleSize: Int = 24,
    val subtitleColor: String = "white",
    val subtitleBgOpacity: String = "semi",
    // Subtitle delay offset in milliseconds
    val subtitleDelayMs: Int = 0,
    // Aspect ratio mode, "fit" by default
    val aspectRatioMode: String = "fit",
    val playbackState: PlaybackState = PlaybackState.Idle,
    val isSeeking: Boolean = false,
    // Seek speed multiplier
    val seekMultiplier: Float = 1f,
    // Audio amplification in dB
    val audioAmplificationDb: Int = 0,
    // Playback speed, default 1.0x
    val playbackSpeed: Float = 1f,
)
