package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** Addon hints on a [MetaItem]: the video to play by default and whether videos are scheduled. */
@Serializable
data class MetaBehaviorHints(
    val defaultVideoId: String? = null,
    val hasScheduledVideos: Boolean = false,
)
