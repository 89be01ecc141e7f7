/*
 * Carries details of a media stream, covering source, video, audio, subtitles and playback health,
 * as ready-to-display text fields, each with a default so callers set only those they know.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.Stable

@Stable
data class StreamInfo(
    val source: String = "",
    val protocol: String = "",
    val resolution: String = "",
    val codec: String = "",
    val hdrFormats: String = "",
    val bitrate: String = "",
    val fps: String = "",
    val audioCodec: String = "",
    val audioChannels: String = "",
    val subtitleInfo: String = "",
    val resolveTime: String = "",
    val health: String = "",
    val bufferSeconds: String = "",
    val droppedFrames: String = "",
    val retryCount: String = "",
    val lastError: String = "",
)
