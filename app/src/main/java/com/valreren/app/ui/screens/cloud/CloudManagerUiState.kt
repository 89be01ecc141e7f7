/*
 * Immutable snapshot of the cloud manager screen, published through a state flow: per-provider
 * account info and item lists, the chosen item, a pending playback URL, loading and error flags,
 * and live transfer stats keyed by item id.
 */
package com.valreren.app.ui.screens.cloud

import androidx.compose.runtime.Stable
import com.valreren.app.data.debrid.DebridAccountInfo
import com.valreren.app.data.debrid.DebridCloudItem
import com.valreren.app.domain.model.DebridProvider

@Stable
data class CloudManagerUiState(
    val debridAccounts: Map<DebridProvider, DebridAccountInfo?> = emptyMap(),
    val cloudItems: Map<DebridProvider, List<DebridCloudItem>> = emptyMap(),
    val selectedItem: DebridCloudItem? = null,
    val playbackTarget: CloudPlaybackTarget? = null,
    val isLoading: Boolean = true,
    val isResolvingPlayback: Boolean = false,
    val error: String? = null,
    val liveStats: Map<String, TorrentLiveStats> = emptyMap()
)
