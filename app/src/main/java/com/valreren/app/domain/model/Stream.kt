package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * A playable source: an addon stream (direct url, torrent infoHash or YouTube id) or one made by a
 * scraper or provider. The fields after behaviorHints are set by the app, not sent by addons.
 */
@Serializable
@Stable
data class Stream(
    val name: String? = null,
    val title: String? = null,
    val description: String? = null,
    val url: String? = null,
    val infoHash: String? = null,
    val fileIdx: Int? = null,
    val ytId: String? = null,
    val behaviorHints: StreamBehaviorHints? = null,
    val addonId: String? = null,
    val addonName: String? = null,
    val source: String? = null,
    val providerId: String? = null,
    val binge_group: String? = null,
    val behaviorHintsGroup: String? = null,
    /** Cached on the debrid service as the scraper or provider reported it. */
    val isCached: Boolean = false,
    /** Found cached by the app's own debrid availability check. */
    val isDebridCached: Boolean = false,
    val cachedProvider: String? = null,
    val debridProvider: String? = null,
    val debridUrl: String? = null,
    val resolvedUrl: String? = null,
    val qualityScore: Float = 0f,
    /** 0..1; 0 when no health data is known. */
    val healthScore: Float = 0f,
)

/** An addon's stream response. */
@Serializable
data class StreamResponse(
    val streams: List<Stream> = emptyList(),
)
