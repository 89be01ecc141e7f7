/*
 * Per-item transfer speed in bytes per second and ETA, null when unknown.
 */
package com.valreren.app.ui.screens.cloud

import androidx.compose.runtime.Stable

@Stable
data class TorrentLiveStats(
    val downloadSpeedBytesPerSec: Long = 0,
    val etaSeconds: Long? = null,
    val isActive: Boolean = false
)
