/*
 * Loads the account info and cloud items of every connected debrid provider into one state flow,
 * and keeps transfer progress fresh while any item has a downloading-like status. loadAccounts
 * fills the state and passes the item lists to startPollingIfActive. That method seeds
 * lastSnapshot and starts a loop that calls pollProgress every three seconds. Each poll lists
 * items again for the providers already in debridAccounts and derives speed and ETA by diffing
 * byte counts against lastSnapshot. It then replaces the snapshot and stops the loop once nothing
 * is downloading. The other methods set or clear the selected item, resolve an item to a playback
 * URL, and disconnect a provider before reloading.
 */
package com.valreren.app.ui.screens.cloud

import com.valreren.app.data.debrid.DebridCloudItem
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.debrid.DebridAccountInfo
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.domain.model.DebridProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * An item counts as in progress when its lowercased status is one of these transfer or setup
 * states. Any other status, including an unknown one, counts as not downloading, so it neither
 * starts polling nor keeps it going.
 */
private val DebridCloudItem.isDownloading: Boolean get() {
    val state = status.lowercase()
    return state == "downloading" || state == "processing" || state == "queued" ||
        state == "waiting_file_selection" || state == "magnet_conversion" ||
        state == "waiting_files_selection" || state == "converting"
}

@HiltViewModel
class CloudManagerViewModel @Inject constructor(
    private val debridService: DebridService
) : ViewModel() {

    private val _uiState = MutableStateFlow(CloudManagerUiState())
    val uiState: StateFlow<CloudManagerUiState> = _uiState.asStateFlow()

    /**
     * Holds the three-second poll loop. It is null when no item is downloading, and
     * startPollingIfActive checks it so that it never starts a second loop while one is active.
     */
    private var pollingJob: Job? = null
    // Track bytes-downloaded snapshots per torrent for speed computation
    private var lastSnapshot: Map<String, Triple<Float, Long, Long>> = emptyMap() // id -> (progress%, timestamp, downloadedBytes)

    /**
     * Loading starts as soon as the view model is created, which is why isLoading defaults to
     * true.
     */
    init { loadAccounts() }

    fun loadAccounts() {
        viewModelScope.launch {
            // Clears any earlier error before the reload; isLoading stays true until the lists
            // arrive or the load fails.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val connected = debridService.getActiveServices()
                val accounts = mutableMapOf<DebridProvider, DebridAccountInfo?>()
                val cloudItems = mutableMapOf<DebridProvider, List<DebridCloudItem>>()
                for (provider in connected) {
                    // A failed account lookup maps that provider to null, but the provider still
                    // becomes a key and is polled later. A failure in listCloudItems instead
                    // aborts the whole load into the catch below.
                    accounts[provider] = try { debridService.getAccountInfo(provider) } catch (_: Exception) { null }
                    cloudItems[provider] = debridService.listCloudItems(provider)
                }
                _uiState.update {
                    it.copy(
                        debridAccounts = accounts,
                        cloudItems = cloudItems,
                        isLoading = false,
                        liveStats = computeLiveStats(cloudItems)
                    )
                }
                // Runs after the state is published; when no item is downloading, it cancels any
                // older poll loop.
                startPollingIfActive(cloudItems)
            } catch (e: Exception) {
                // Only the loading flag and the message change, so earlier accounts and items stay
                // visible.
                _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load account info") }
            }
        }
    }

    private fun startPollingIfActive(items: Map<DebridProvider, List<DebridCloudItem>>) {
        val hasActive = items.values.flatten().any { it.isDownloading }
        if (!hasActive) {
            pollingJob?.cancel()
            pollingJob = null
            return
        }
        // A loop that is already running keeps its current snapshot instead of having it reset
        // here.
        if (pollingJob?.isActive == true) return
        // Initialize snapshot for speed calculation
        val now = System.currentTimeMillis()
        // Seeds the baseline that the first poll diffs against. For example, a size of 2,000 bytes
        // at 25f progress gives 2,000 × 25 / 100 = 500 downloaded bytes, and a null size or
        // progress gives 0.
        lastSnapshot = items.values.flatten()
            .filter { it.isDownloading }
            .associate { item ->
                val downloaded = ((item.sizeBytes ?: 0L) * (item.progress ?: 0f) / 100f).toLong()
                item.id to Triple(item.progress ?: 0f, now, downloaded)
            }
        // The first poll runs three seconds after start. The loop ends only by cancellation, from
        // pollProgress, a later call here, or onCleared.
        pollingJob = viewModelScope.launch {
            while (true) {
                delay(3_000)
                pollProgress()
            }
        }
    }

    private suspend fun pollProgress() {
        try {
            val allItems = mutableMapOf<DebridProvider, List<DebridCloudItem>>()
            // Polls only providers already in debridAccounts, so a provider connected since the
            // last loadAccounts is not picked up until the next reload.
            for (provider in _uiState.value.debridAccounts.keys) {
                allItems[provider] = debridService.listCloudItems(provider)
            }
            val newSnapshot = mutableMapOf<String, Triple<Float, Long, Long>>()
            val now = System.currentTimeMillis()
            _uiState.update { state ->
                // Compute speeds before updating snapshot
                val speeds = mutableMapOf<String, TorrentLiveStats>()
                // Every listed item gets a stats entry, so finished or stalled items are
                // overwritten with zero-speed stats rather than left with their last speed.
                for (item in allItems.values.flatten()) {
                    speeds[item.id] = computeTorrentStats(item, lastSnapshot[item.id], now)
                }
                // Update snapshot for next diff
                for (item in allItems.values.flatten()) {
                    if (item.isDownloading) {
                        val dl = ((item.sizeBytes ?: 0L) * (item.progress ?: 0f) / 100f).toLong()
                        newSnapshot[item.id] = Triple(item.progress ?: 0f, now, dl)
                    }
                }
                lastSnapshot = newSnapshot
                // Merging with + keeps entries for ids that are no longer listed, while stats for
                // current ids replace the old ones.
                state.copy(cloudItems = allItems, liveStats = state.liveStats + speeds)
            }
            val stillActive = allItems.values.flatten().any { it.isDownloading }
            // Cancelling from inside the loop's own coroutine ends it at its next delay.
            if (!stillActive) { pollingJob?.cancel(); pollingJob = null }
        } catch (_: Exception) { /* errors are ignored until the next poll */ }
    }

    /**
     * Derive speed/eta from byte-progress delta since the last poll snapshot.
     *
     * For each downloading torrent, diff the current cumulative byte-progress
     * against the prior poll's snapshot to compute real transfer speed, then
     * derive ETA from remaining bytes.
     */
    private fun computeTorrentStats(
        item: DebridCloudItem,
        prev: Triple<Float, Long, Long>?,  // (progress%, timestamp, downloadedBytes)
        now: Long
    ): TorrentLiveStats {
        // With no baseline (the item was not downloading at the previous poll) or a finished
        // status, the result is zero speed and no ETA.
        if (prev == null || item.status.equals("finished", ignoreCase = true)) {
            return TorrentLiveStats(downloadSpeedBytesPerSec = 0L, etaSeconds = null, isActive = item.isDownloading)
        }
        val (_, prevTime, prevBytes) = prev
        val elapsedMs = now - prevTime
        // Guards the division below against a zero or backward clock step.
        if (elapsedMs <= 0L) return TorrentLiveStats(downloadSpeedBytesPerSec = 0L, etaSeconds = null, isActive = item.isDownloading)

        val currentProgress = item.progress ?: 0f
        val totalBytes = item.sizeBytes
        if (totalBytes == null) {
            return TorrentLiveStats(downloadSpeedBytesPerSec = 0L, etaSeconds = null, isActive = item.isDownloading)
        }
        val currentBytes = (totalBytes * currentProgress / 100f).toLong()
        val deltaBytes = currentBytes - prevBytes
        // A stalled or complete transfer reports inactive even if its status is still a
        // downloading one.
        if (deltaBytes <= 0L || currentProgress >= 100f) {
            return TorrentLiveStats(downloadSpeedBytesPerSec = 0L, etaSeconds = null, isActive = false)
        }
        // For example, 1,000,000 bytes at the prior snapshot and 4,000,000 now, 3,000 ms apart,
        // gives 3,000,000 × 1000 / 3000 = 1,000,000 B/s. With a 10,000,000-byte total, the ETA is
        // 6,000,000 / 1,000,000 = 6 s, and integer division truncates both results.
        val speedBps = (deltaBytes * 1000L) / elapsedMs
        val remainingBytes = totalBytes - currentBytes
        val etaSeconds = if (speedBps > 0L) remainingBytes / speedBps else null
        return TorrentLiveStats(downloadSpeedBytesPerSec = speedBps, etaSeconds = etaSeconds, isActive = true)
    }

    /** Initial live stats: every downloading item starts active with no speed or ETA yet. */
    private fun computeLiveStats(items: Map<DebridProvider, List<DebridCloudItem>>): Map<String, TorrentLiveStats> {
        return items.values.flatten()
            .filter { it.isDownloading }
            .associate { item -> item.id to TorrentLiveStats(0L, null, true) }
    }

    fun refresh() {
        loadAccounts()
    }

    fun selectItem(item: DebridCloudItem) {
        _uiState.update { it.copy(selectedItem = item) }
    }

    fun clearSelection() {
        _uiState.update { it.copy(selectedItem = null) }
    }

    /**
     * A null or blank result sets an error instead of a target; isResolvingPlayback is cleared in
     * both cases.
     */
    fun playItem(item: DebridCloudItem) {
        viewModelScope.launch {
            _uiState.update { it.copy(isResolvingPlayback = true, error = null) }
            val result = debridService.resolveCloudItem(item)
            _uiState.update {
                if (result.isNullOrBlank()) {
                    it.copy(isResolvingPlayback = false, error = "Cloud item is not playable yet. Try refreshing after the transfer finishes.")
                } else {
                    it.copy(isResolvingPlayback = false, playbackTarget = CloudPlaybackTarget(url = result, title = item.name))
                }
            }
        }
    }

    /**
     * Resets playbackTarget to null; until this is called, the target stays in every emitted
     * state.
     */
    fun consumePlaybackTarget() {
        _uiState.update { it.copy(playbackTarget = null) }
    }

    /**
     * loadAccounts runs only after a successful disconnect, and it rebuilds both maps from
     * getActiveServices.
     */
    fun disconnect(provider: DebridProvider) {
        viewModelScope.launch {
            try {
                debridService.disconnect(provider)
                loadAccounts()
            } catch (_: Exception) { _uiState.update { it.copy(error = "Failed to disconnect") } }
        }
    }

    /**
     * Cancels the poll loop explicitly, although viewModelScope is also cancelled when the view
     * model is cleared.
     */
    override fun onCleared() { pollingJob?.cancel(); super.onCleared() }
}
