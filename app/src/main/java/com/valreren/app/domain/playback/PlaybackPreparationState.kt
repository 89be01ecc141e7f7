/*
 * Tracks playback preparation: Idle, Validating with an index out of a total and an optional
 * source title, Ready holding a PlaybackPlan, or Failed with a list of reasons.
 */
package com.valreren.app.domain.playback

import androidx.compose.runtime.Stable

sealed class PlaybackPreparationState {
    data object Idle : PlaybackPreparationState()

    @Stable
    data class Validating(
        val index: Int,
        val total: Int,
        val sourceTitle: String?,
    ) : PlaybackPreparationState()

    @Stable
    data class Ready(val plan: PlaybackPlan) : PlaybackPreparationState()

    @Stable
    data class Failed(val reasons: List<String>) : PlaybackPreparationState()
}
