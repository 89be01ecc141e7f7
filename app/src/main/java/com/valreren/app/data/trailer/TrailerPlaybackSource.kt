package com.valreren.app.data.trailer

import androidx.compose.runtime.Stable

/**
 * A playable trailer: [videoUrl] alone when it carries sound (or is an external page), with
 * [audioUrl] when video and audio come as separate streams.
 */
@Stable
data class TrailerPlaybackSource(
    val videoUrl: String,
    val audioUrl: String? = null,
)
