package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/**
 * Represents the current state of media playback.
 * Uses sealed interface for exhaustive when handling.
 */
sealed interface PlaybackState {
    
    /** Initial state, no playback started */
    data object Idle : PlaybackState
    
    /** Currently validating a source before playback */
    @Stable
    data class Validating(
        val sourceName: String,
        val url: String
    ) : PlaybackState
    
    /** Preparing playback of a source */
    @Stable
    data class Preparing(
        val source: StreamSource
    ) : PlaybackState
    
    /** Playback is active */
    @Stable
    data class Playing(
        val source: StreamSource,
        val positionMs: Long = 0,
        val durationMs: Long = 0
    ) : PlaybackState
    
    /** Playback buffering */
    @Stable
    data class Buffering(
        val source: StreamSource,
        val reason: String? = null
    ) : PlaybackState
    
    /** Attempting next source after failure */
    @Stable
    data class Retrying(
        val failedSource: StreamSource,
        val nextSource: StreamSource,
        val attemptNumber: Int = 1
    ) : PlaybackState
    
    /** Playback completed */
    data object Completed : PlaybackState
    
    /** Playback error */
    @Stable
    data class Error(
        val message: String,
        val canRetry: Boolean = true,
        val lastSource: StreamSource? = null
    ) : PlaybackState
    
    /** Represents a streaming source */
    @Stable
    data class StreamSource(
        val name: String,
        val quality: String? = null
    )
}
