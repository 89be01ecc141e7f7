/*
 * Immutable snapshot of a media player's playback, progress, error and stream stats; @Stable lets
 * Compose skip recomposing when an equal copy arrives.
 */
package com.valreren.app.player

import androidx.compose.runtime.Stable
import androidx.media3.common.PlaybackException

/**
 * Defaults describe the state before playback: loading is on, times and percent are zero, stats
 * are empty.
 */
@Stable
data class PlayerState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedPercent: Int = 0,
    val error: PlaybackException? = null,
    val resolution: String? = null,
    val currentSourceIndex: Int = 0,
    val isLoading: Boolean = true,
    val bufferingMessage: String = "Finding sources...",
    // Stream stats
    val videoCodec: String = "",
    val audioCodec: String = "",
    val audioChannels: Int = 0,
    val droppedFrames: Int = 0,
    val protocol: String = "",
)
