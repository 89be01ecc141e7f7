package com.valreren.app.player

import androidx.compose.runtime.Immutable

/**
 * One track of the current media as the player reports it: [index] runs across all groups, while
 * [groupIndex] and [trackIndex] address the track inside the player's track groups.
 */
@Immutable
data class TrackInfo(
    val trackType: Int,
    val label: String,
    val index: Int,
    val groupIndex: Int,
    val trackIndex: Int,
    val isSelected: Boolean,
    val language: String? = null,
)
