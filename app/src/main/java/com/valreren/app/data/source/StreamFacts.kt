package com.valreren.app.data.source

import androidx.compose.runtime.Stable

/**
 * Structured facts about a stream: resolution, quality, visual and audio
 * tags, audio channels, encode, languages, release group and size.
 */
@Stable
data class StreamFacts(
    val resolution: StreamResolution = StreamResolution.UNKNOWN,
    val quality: StreamQuality = StreamQuality.UNKNOWN,
    val visualTags: Set<StreamVisualTag> = emptySet(),
    val audioTags: Set<StreamAudioTag> = emptySet(),
    val audioChannels: Set<StreamAudioChannel> = emptySet(),
    val encode: StreamEncode = StreamEncode.UNKNOWN,
    val languages: Set<String> = emptySet(),
    val releaseGroup: String = "",
    val sizeBytes: Long? = null
)
