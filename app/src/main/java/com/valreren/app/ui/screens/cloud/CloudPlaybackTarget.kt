/*
 * Stream URL and item name that playItem hands to the UI.
 */
package com.valreren.app.ui.screens.cloud

import androidx.compose.runtime.Stable

@Stable
data class CloudPlaybackTarget(
    val url: String,
    val title: String
)
