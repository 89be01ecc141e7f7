/*
 * Backs the addon management screen: one MutableStateFlow of AddonsUiState is the only state the
 * UI reads, and every action replaces it with a copy of its current value. Loading starts
 * collectors over the repository's addons and health, and install, remove and refresh call the
 * repository and turn failures into separate error fields. A custom URL is previewed as a manifest
 * before it is installed. Two phone flows exist: a local HTTP server whose QR lets a phone propose
 * a whole addon list, which must be confirmed or rejected here, and a remote session whose QR lets
 * a phone submit manifest URLs that are polled for and installed one at a time.
 */
package com.valreren.app.ui.screens.addons

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonHealthMonitor
import com.valreren.app.data.addon.AddonHealthSnapshot
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.addon.cloud.AddonUrlApiClient
import com.valreren.app.data.addon.cloud.AddonUrlSessionResponse
import com.valreren.app.data.addon.cloud.AddonUrlSubmission
import com.valreren.app.data.addon.server.AddonConfigServer
import com.valreren.app.data.addon.server.QrCodeGenerator
import com.valreren.app.data.addon.server.DeviceIpAddress
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.DiscoverableAddon
import com.valreren.app.domain.model.UnifiedAddonCategory
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Addons & Providers Center ViewModel.
 *
 * Manages addon lifecycle, health monitoring, installation,
 * and priority configuration.
 *
 * Supports:
 * - Advanced/Safe mode toggle
 */
@HiltViewModel
class AddonsViewModel @Inject constructor(
    internal val addonRepository: AddonRepository,
    internal val healthMonitor: AddonHealthMonitor,
    internal val addonUrlApiClient: AddonUrlApiClient,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Every update here is a read-modify-write of the current value via copy, so fields not named
     * in a copy keep their previous values.
     */
    internal val _uiState = MutableStateFlow(AddonsUiState())
    val uiState: StateFlow<AddonsUiState> = _uiState.asStateFlow()

    /**
     * Each collector's Job is kept so that calling loadAddons again cancels the old collectors
     * instead of stacking a second pair on the same flows.
     */
    private var addonsCollectorJob: Job? = null
    private var healthCollectorJob: Job? = null
    /**
     * Holds the whole Addon URL QR coroutine, including session creation, QR rendering and
     * polling, so that one cancel stops every stage.
     */
    private var addonUrlQrPollJob: Job? = null

    /**
     * isLoading starts true, so the screen shows loading until something in the load path clears
     * it.
     */
    @Stable
    data class AddonsUiState(
        val systemAddons: List<AddonInstance> = emptyList(),
        val categorizedSystemAddons: Map<UnifiedAddonCategory, List<AddonInstance>> = emptyMap(),
        val userAddons: List<AddonInstance> = emptyList(),
        val debridAddons: List<AddonInstance> = emptyList(),
        val discoverableAddons: List<DiscoverableAddon> = emptyList(),
        val activeTab: AddonsTab = AddonsTab.INSTALLED,
        val healthSnapshots: List<AddonHealthSnapshot> = emptyList(),
        val addonUrlInput: String = "",
        val showUrlInput: Boolean = false,
        val isInstalling: Boolean = false,
        val installError: String? = null,
        val removeError: String? = null,
        val refreshError: String? = null,
        val isLoading: Boolean = true,
        val safeMode: Boolean = false,
        val error: String? = null,
        val priorityOrder: List<AddonInstance> = emptyList(),
        val qualityPreference: QualityPreference = QualityPreference.AUTO,
        val resolutionCutoff: ResolutionCutoff = ResolutionCutoff.PREFER_4K_1080P_FALLBACK,
        val manifestPreview: AddonManifest? = null,
        val manifestPreviewError: String? = null,
        val manifestLoading: Boolean = false,
        val showManifestDetails: Boolean = false,
        val addonsWithUpdates: List<AddonInstance> = emptyList(),
        val isCheckingUpdates: Boolean = false,
        val showAdvancedDebug: Boolean = false,
        /** QR code mode state. */
        val isQrModeActive: Boolean = false,
        val qrCodeBitmap: Bitmap? = null,
        val serverUrl: String? = null,
        val pendingQrChange: PendingQrChange? = null,
        /** Addon URL QR mode state. */
        val isAddonUrlQrActive: Boolean = false,
        val addonUrlQrCodeBitmap: Bitmap? = null,
        val addonUrlQrUrl: String? = null,
        val addonUrlQrError: String? = null,
        val addonUrlQrStatusText: String? = null,
    )

    /**
     * handleQrChange fills removedUrls with addon ids rather than manifest URLs, while addedUrls
     * holds manifest URLs.
     */
    @Stable
    data class PendingQrChange(
        val changeId: String,
        val addedUrls: List<String> = emptyList(),
        val removedUrls: List<String> = emptyList()
    )

    enum class AddonsTab {
        INSTALLED,
        DISCOVER,
        PRIORITY,
        UPDATES,
        ADVANCED
    }

    /**
     * Within this class these values are only stored in uiState by setQualityPreference; nothing
     * here persists them.
     */
    enum class QualityPreference(val displayName: String) {
        BEST("Best quality"),
        AUTO("Auto (balanced)"),
        FASTEST("Fastest")
    }

    /**
     * Like QualityPreference, setResolutionCutoff only keeps this choice in uiState.
     */
    enum class ResolutionCutoff(val displayName: String) {
        _4K_ONLY("4K only"),
        PREFER_4K_1080P_FALLBACK("4K preferred, 1080p fallback"),
        _1080P_MAX("1080p max"),
        NO_PREFERENCE("No preference")
    }

    /**
     * loadAddons only launches a coroutine, so the synchronous loadDiscoverableAddons call sets
     * its list before any collector emits.
     */
    init {
        loadAddons()
        loadDiscoverableAddons()
    }

    /**
     * Load all addons into the unified UI state.
     * Re-launches all collectors - previous ones are cancelled at function start.
     */
    fun loadAddons() {
        // Both jobs are cancelled before the new launch so that a reload never leaves two
        // collectors writing the same fields.
        addonsCollectorJob?.cancel()
        healthCollectorJob?.cancel()

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            // Initialize addons
            try {
                // If initialize throws, the error is shown but the code below still launches both
                // collectors.
                addonRepository.initialize()
            } catch (e: Throwable) {
                Log.e("AddonsVM", "Failed to initialize addons", e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load addons"
                )
            }

            // Collect addons and partition by category
            addonsCollectorJob = launch { collectAddons() }

            // Collect health snapshots
            healthCollectorJob = launch { collectHealthSnapshots() }
        }
    }

    /**
     * Load discoverable addons (community stremio addons).
     */
    private fun loadDiscoverableAddons() {
        // The isInstalled flags given here stay fixed until refreshDiscoverableInstallState
        // recomputes them after an install or removal.
        _uiState.value = _uiState.value.copy(discoverableAddons = arrayOf(
            DiscoverableAddon("TorBox Addon", "https://torbox-addon.stremio-addon.app/manifest.json", "Stream from TorBox cached content with fast CDN delivery", "Stream Sources", true, requiresDebrid = "TorBox"),
            DiscoverableAddon("Torrentio", "https://torrentio.strem.fun/manifest.json", "Popular torrent streaming addon with debrid support", "Stream Sources", true, requiresDebrid = "Real-Debrid / AllDebrid / Premiumize"),
            DiscoverableAddon("Subdl", "https://subdl.stremio-addon.app/manifest.json", "Community-powered subtitle addon with multi-language support", "Subtitles", true),
            DiscoverableAddon("RPDB Ratings", "https://rpdb.stremio-addon.app/manifest.json", "Enhanced rating badges (IMDb, Rotten Tomatoes, Metacritic) on posters", "Metadata & Catalogs", true),
            DiscoverableAddon("WatchMode", "https://watchmode.stremio-addon.app/manifest.json", "Find where to stream movies legally — no debrid required", "Metadata & Catalogs", false, true),
            DiscoverableAddon("Trakt TV", "https://trakt.stremio-addon.app/manifest.json", "Sync your Trakt lists, watchlist, and history as a catalog addon", "Metadata & Catalogs", false, true),
        ).toList())
    }

    fun setActiveTab(tab: AddonsTab) {
        _uiState.value = _uiState.value.copy(activeTab = tab)
    }

    // ───── Install / Remove / Refresh ─────

    fun installAddon(manifestUrl: String) =
        viewModelScope.launch {
            // installError is cleared at the start, so after the returned Job completes, a
            // non-null installError belongs to this attempt alone. The polling loop relies on
            // this.
            _uiState.value = _uiState.value.copy(isInstalling = true, installError = null)
            // On success the URL field, the preview and the details panel are reset, so the next
            // entry starts empty.
            val result = addonRepository.addAddon(manifestUrl)
            result.fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isInstalling = false, addonUrlInput = "", showUrlInput = false,
                        manifestPreview = null, showManifestDetails = false
                    )
                    refreshDiscoverableInstallState()
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isInstalling = false, installError = error.message ?: "Failed to install addon"
                    )
                }
            )
        }

    /**
     * Failures go to removeError, kept apart from installError and refreshError so each dialog can
     * be dismissed on its own.
     */
    fun removeAddon(addonId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(removeError = null)
            val addon = addonRepository.addons.value.find { it.id == addonId }
            // A system addon is blocked only while safeMode is true. With safeMode off it passes
            // to the repository like any other addon, and an id that is not found is passed on as
            // well.
            if (addon != null && addon.isSystem && _uiState.value.safeMode) {
                _uiState.value = _uiState.value.copy(removeError = "System addons cannot be removed unless Advanced mode is enabled")
                return@launch
            }
            try {
                addonRepository.removeAddon(addonId)
            } catch (error: Throwable) {
                Log.e("AddonsVM", "Failed to remove addon $addonId", error)
                _uiState.value = _uiState.value.copy(removeError = error.message ?: "Failed to remove addon")
                // On failure the method returns early, so the discoverable flags are recomputed
                // only after a removal that succeeded.
                return@launch
            }
            refreshDiscoverableInstallState()
        }
    }

    fun refreshAddon(addonId: String) {
        viewModelScope.launch {
            // The previous refresh error is cleared first, so a refresh that succeeds leaves no
            // stale message behind.
            _uiState.value = _uiState.value.copy(refreshError = null)
            try {
                addonRepository.refreshAddon(addonId)
            } catch (error: Throwable) {
                Log.e("AddonsVM", "Failed to refresh addon $addonId", error)
                _uiState.value = _uiState.value.copy(refreshError = error.message ?: "Failed to refresh addon")
            }
        }
    }

    fun toggleAddonEnabled(addonId: String, enabled: Boolean) {
        // Neither result nor failure of this call is written to uiState; any change is expected to
        // show up through the addon collector.
        viewModelScope.launch { addonRepository.setAddonEnabled(addonId, enabled) }
    }

    // ───── URL Input / Manifest Preview ─────

    fun onUrlChanged(url: String) {
        _uiState.value = _uiState.value.copy(addonUrlInput = url)
    }

    fun submitCustomUrl() {
        val url = _uiState.value.addonUrlInput.trim()
        if (url.isNotBlank()) {
            _uiState.value = _uiState.value.copy(
                manifestLoading = true, manifestPreview = null, manifestPreviewError = null, showManifestDetails = false
            )
            // The loading flags are set before the launch, so the UI switches to the loading state
            // at once rather than after the coroutine is dispatched.
            viewModelScope.launch {
                addonRepository.loadManifest(url).fold(
                    onSuccess = { manifest ->
                        _uiState.value = _uiState.value.copy(
                            manifestLoading = false, manifestPreview = manifest, showManifestDetails = true
                        )
                    },
                    onFailure = { error ->
                        _uiState.value = _uiState.value.copy(
                            manifestLoading = false, manifestPreviewError = error.message ?: "Failed to load manifest", showManifestDetails = false
                        )
                    }
                )
            }
        }
    }

    /**
     * This installs from the current input text, not from manifestPreview, so editing the field
     * after a preview installs the edited URL.
     */
    fun confirmInstallFromUrl() {
        val url = _uiState.value.addonUrlInput.trim()
        if (url.isNotBlank()) installAddon(url)
    }

    // ───── Priority ─────

    fun setPriorityOrder(orderedIds: List<String>) {
        // This only persists the order; uiState.priorityOrder is updated by the caller, as in
        // movePriorityItem.
        viewModelScope.launch {
            addonRepository.savePriorityOrder(orderedIds)
        }
    }

    /**
     * Removes the item and reinserts it at toIndex. For example, [A, B, C] with 0→2 becomes [B, C]
     * and then [B, C, A]. Out-of-range indices are ignored.
     */
    fun movePriorityItem(fromIndex: Int, toIndex: Int) {
        val currentOrder = _uiState.value.priorityOrder.toMutableList()
        if (fromIndex in currentOrder.indices && toIndex in currentOrder.indices) {
            val item = currentOrder.removeAt(fromIndex)
            currentOrder.add(toIndex, item)
            _uiState.value = _uiState.value.copy(priorityOrder = currentOrder)
            // The local list is shown at once and saved in the background, so the UI does not wait
            // for storage.
            setPriorityOrder(currentOrder.map { it.id })
        }
    }

    fun setQualityPreference(preference: QualityPreference) {
        _uiState.value = _uiState.value.copy(qualityPreference = preference)
    }

    fun setResolutionCutoff(cutoff: ResolutionCutoff) {
        _uiState.value = _uiState.value.copy(resolutionCutoff = cutoff)
    }

    // ───── Updates ─────

    fun checkForUpdates() {
        // Finds addons whose manifest version changed across a refresh of every addon.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCheckingUpdates = true)
            val allAddons = addonRepository.addons.value
            // The versions are recorded before any refresh, since the refreshes replace the values
            // in addons.value.
            val versionsBefore = allAddons.associate { it.id to it.manifest?.version }
            // Refresh every addon in parallel, then wait for all of them
            val jobs = allAddons.map { addon -> launch { runCatching { addonRepository.refreshAddon(addon.id) } } }
            jobs.forEach { it.join() }
            // If an addon went from 1.0 to 1.1 it is listed. A null version after refresh, or a
            // system addon, is left out. An addon added during the check has no recorded version,
            // so it also counts as changed.
            val withUpdates = addonRepository.addons.value.filter { it.manifest?.version != null && versionsBefore[it.id] != it.manifest?.version && !it.isSystem }
            _uiState.value = _uiState.value.copy(isCheckingUpdates = false, addonsWithUpdates = withUpdates)
        }
    }

    fun dismissInstallError() {
        _uiState.value = _uiState.value.copy(installError = null)
    }

    fun dismissRemoveError() {
        _uiState.value = _uiState.value.copy(removeError = null)
    }

    fun dismissRefreshError() {
        _uiState.value = _uiState.value.copy(refreshError = null)
    }

    /**
     * Opening and closing both clear the URL and the preview, so a reopened panel never shows the
     * last manifest.
     */
    fun showUrlInput() {
        _uiState.value = _uiState.value.copy(
            showUrlInput = true, addonUrlInput = "", manifestPreview = null, manifestPreviewError = null, showManifestDetails = false
        )
    }

    fun hideUrlInput() {
        _uiState.value = _uiState.value.copy(
            showUrlInput = false, addonUrlInput = "", installError = null, manifestPreview = null, manifestPreviewError = null, showManifestDetails = false
        )
    }

    // ───── Advanced / Debug ─────

    fun toggleSafeMode() {
        // Only flips the flag, and removeAddon reads it when a system addon is removed.
        _uiState.value = _uiState.value.copy(safeMode = !_uiState.value.safeMode)
    }

    // ───── QR Code Addon Management ─────

    private var server: AddonConfigServer? = null

    /** Start the local server and display a QR code so the user can manage addons from their phone. */
    fun startQrMode() {
        // The QR encodes the device's Wi-Fi address, so without one the phone has nothing to
        // reach, and the method stops before starting a server.
        val ip = DeviceIpAddress.getWifi(context)
        if (ip == null) {
            _uiState.value = _uiState.value.copy(error = "Connect to Wi-Fi to use this feature")
            return
        }

        // Stop any existing server first
        stopServer()

        // The server calls these lambdas: one to render its page from current repository and
        // health values, one to hand over a list the phone proposes.
        val svr = AddonConfigServer.startOnAvailablePort(
            currentStateProvider = { buildServerPageState() },
            onChangeProposed = { change -> handleQrChange(change) }
        )

        // When no port could be bound, only the error is set and server stays null after the
        // stopServer call above.
        if (svr == null) {
            _uiState.value = _uiState.value.copy(error = "Could not start server")
            return
        }
        server = svr

        val url = "http://$ip:${svr.listeningPort}"
        viewModelScope.launch {
            // The bitmap is made on Dispatchers.Default, and isQrModeActive is set only once it
            // exists, so the QR view never opens without an image.
            val bitmap = withContext(Dispatchers.Default) { QrCodeGenerator.createBitmap(url) }
            _uiState.value = _uiState.value.copy(
                isQrModeActive = true,
                qrCodeBitmap = bitmap,
                serverUrl = url,
                error = null
            )
        }
    }

    /** Close the QR mode and stop the local server. */
    fun stopQrMode() {
        // pendingQrChange is cleared here too, so a proposal that was not answered is dropped once
        // QR mode closes.
        stopServer()
        _uiState.value = _uiState.value.copy(
            isQrModeActive = false,
            qrCodeBitmap = null,
            serverUrl = null,
            pendingQrChange = null
        )
    }

    // ───── Addon URL QR Mode ─────

    /** Start the Addon URL QR flow: create session → show QR → poll for submissions. */
    fun startAddonUrlQrMode() {
        // Restarting cancels any earlier session's job first, so two polls never install into the
        // same state.
        addonUrlQrPollJob?.cancel()
        addonUrlQrPollJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isAddonUrlQrActive = true,
                addonUrlQrError = null,
                addonUrlQrStatusText = null,
            )

            // On failure the flow turns itself off and shows the error; no QR is drawn.
            val sessionResult = addonUrlApiClient.createSession()
            if (sessionResult.isFailure) {
                _uiState.value = _uiState.value.copy(
                    isAddonUrlQrActive = false,
                    addonUrlQrError = sessionResult.exceptionOrNull()?.message ?: "Failed to create session",
                )
                return@launch
            }

            // getOrThrow cannot throw here, since the failure case returned above.
            val session = sessionResult.getOrThrow()
            val entryUrl = addonUrlApiClient.buildUrlEntryUrl(session.code)

            // Encoding runs off the main thread, like the local-server QR.
            val bitmap = withContext(Dispatchers.Default) {
                QrCodeGenerator.createBitmap(entryUrl)
            }
            // addonUrlQrCodeBitmap also acts as the poll's liveness flag: stopAddonUrlQrMode sets
            // it to null, and pollAddonUrlSession returns when it sees null.
            _uiState.value = _uiState.value.copy(
                error = null,
                addonUrlQrCodeBitmap = bitmap,
                addonUrlQrUrl = entryUrl,
            )

            // The poll runs inside this launch, and its Job is kept so stopAddonUrlQrMode
            // can cancel it.
            pollAddonUrlSession(session)
        }
    }

    /** Stop the Addon URL QR flow. */
    fun stopAddonUrlQrMode() {
        // Cancelling the job also interrupts the pending delay or network call, and clearing the
        // bitmap stops a loop that happens to resume.
        addonUrlQrPollJob?.cancel()
        addonUrlQrPollJob = null
        _uiState.value = _uiState.value.copy(
            isAddonUrlQrActive = false,
            addonUrlQrCodeBitmap = null,
            addonUrlQrUrl = null,
            addonUrlQrError = null,
            addonUrlQrStatusText = null,
        )
    }

    /**
     * Loops forever over one session: it waits for a submitted URL, installs it, reports the
     * result, then waits again. It exits on cancellation, on a null bitmap or on an expired
     * session.
     */
    private suspend fun pollAddonUrlSession(session: AddonUrlSessionResponse) {
        // The device secret from session creation goes with every poll of this session.
        val deviceSecret = session.deviceSecret

        // One session serves many submissions. After each install the outer loop polls the same
        // session, so the same QR can be scanned again; the last URL's result stays up meanwhile.
        _uiState.value = _uiState.value.copy(
            addonUrlQrStatusText = "Waiting for a pasted addon URL from your phone...",
        )
        while (true) {
            // Poll until a URL is submitted
            var submission: AddonUrlSubmission? = null
            while (submission == null) {
                // The wait comes before each poll, so the first poll happens 5 seconds after the
                // QR is shown.
                kotlinx.coroutines.delay(5000L) // poll every 5s

                // The bitmap is checked after every wait, so stopping the mode ends the loop
                // within one interval even without cancellation.
                if (_uiState.value.addonUrlQrCodeBitmap == null) return // cancelled

                // A result without submittedUrl leaves submission null and the inner loop waits
                // again.
                val pollResult = addonUrlApiClient.pollSessionWrite(session.id, deviceSecret)
                if (pollResult.isFailure) {
                    val err = pollResult.exceptionOrNull()
                    // Expiry is recognised only by a RuntimeException whose message contains
                    // "expired". The session then ends with an error and polling stops.
                    if (err is RuntimeException && err.message?.contains("expired") == true) {
                        _uiState.value = _uiState.value.copy(
                            addonUrlQrError = "Session expired. Start again.",
                        )
                        return
                    }
                    // Any other failure is retried on the next cycle, with the same 5 s interval.
                    continue
                }

                submission = pollResult.getOrThrow().submittedUrl
            }

            // Checked again after the inner loop, so a flow stopped during the last poll does not
            // install the URL.
            if (_uiState.value.addonUrlQrCodeBitmap == null) return

            val manifestUrl = submission.manifestUrl
            _uiState.value = _uiState.value.copy(
                addonUrlQrStatusText = "Enabling $manifestUrl in addon manager...",
            )

            // The install is awaited, so the status tells what became of this URL.
            installAddon(manifestUrl).join()
            // Because installAddon clears installError when it starts and the job was joined, this
            // value reflects only the URL just submitted.
            val installError = _uiState.value.installError
            _uiState.value = _uiState.value.copy(
                addonUrlQrStatusText = if (installError == null) "Added $manifestUrl. Scan this QR again to paste another addon URL."
                    else "Could not add $manifestUrl: $installError",
            )
        }
    }

    /** Confirm the pending QR-originated addon change. */
    fun confirmQrChange() {
        // Does nothing when no change is pending, for example after a second tap.
        val pending = _uiState.value.pendingQrChange ?: return
        // The server is told first. The pending change is cleared once it is applied, so the
        // dialog stays up until the adds and removals complete; every addon is refreshed after.
        server?.confirmChange(pending.changeId)
        // The refresh of all addons runs only after applyQrChange returns, so it sees the applied
        // adds and removals.
        viewModelScope.launch {
            applyQrChange(pending)
            addonRepository.refreshAllAddonsSuspend()
        }
    }

    /** Reject the pending QR-originated addon change. */
    fun rejectQrChange() {
        // The server is told before the dialog is cleared; the repository is not touched.
        val pending = _uiState.value.pendingQrChange ?: return
        server?.rejectChange(pending.changeId)
        _uiState.value = _uiState.value.copy(pendingQrChange = null)
    }

    /** Build a page state snapshot for the local server. */
    private fun buildServerPageState(): AddonConfigServer.PageState {
        // Reads current flow values at call time, so each page request from the server sees live
        // state.
        val allAddons = addonRepository.addons.value
        val snapshots = healthMonitor.healthSnapshots.value
        // The summary counts snapshots, not addons. With 3 snapshots of which 2 are HEALTHY it
        // reads "2/3 healthy", even when there are more addons.
        val healthyCount = snapshots.count { it.health == AddonHealth.HEALTHY }
        val totalCount = snapshots.size

        val addonInfos = allAddons.map { addon ->
            val snap = snapshots.find { it.addonId == addon.id }
            AddonConfigServer.AddonInfo(
                id = addon.id,
                url = addon.manifestUrl,
                name = addon.manifest?.name ?: addon.id,
                description = addon.manifest?.description,
                version = addon.manifest?.version,
                isEnabled = addon.isEnabled,
                isSystem = addon.isSystem,
                health = (snap?.health ?: addon.health).name.lowercase(),
                healthColor = when (snap?.health ?: addon.health) {
                    // The health comes from the addon's snapshot when one exists, or else from the
                    // addon's own health; any other value gets the fallback color in the else
                    // branch.
                    AddonHealth.HEALTHY -> "#00d68f"
                    AddonHealth.SLOW -> "#ffaa00"
                    AddonHealth.FAILING -> "#ff3d71"
                    AddonHealth.OFFLINE -> "#666666"
                    else -> "#888888"
                }
            )
        }

        // The health summary is built from the same snapshot read as the per-addon entries.
        return AddonConfigServer.PageState(
            addons = addonInfos,
            healthSummary = "$healthyCount/$totalCount healthy"
        )
    }

    /** Compute the diff between current addons and a proposed list from QR. */
    private fun handleQrChange(change: AddonConfigServer.PendingAddonChange) {
        // Compares by manifest URL, so the same URL counts as one addon even if the proposed list
        // repeats it.
        val currentUrls = addonRepository.addons.value.map { it.manifestUrl }.toSet()
        val proposedUrls = change.proposedUrls.toSet()

        // added keeps the proposed order and may hold duplicates. With current {a, b} and proposed
        // [b, c], added is [c] and removed is [a].
        val added = change.proposedUrls.filter { it !in currentUrls }
        val removed = currentUrls.filter { it !in proposedUrls }

        // The removed URLs become addon ids here, and those ids are what PendingQrChange carries
        // as removedUrls.
        val removedIds = addonRepository.addons.value.filter { it.manifestUrl in removed }.map { it.id }

        _uiState.value = _uiState.value.copy(
            pendingQrChange = PendingQrChange(
                changeId = change.id,
                addedUrls = added,
                removedUrls = removedIds
            )
        )
    }

    /** Stop the running server and clean up. */
    private fun stopServer() {
        // Setting server to null after stop makes a second call do nothing and makes
        // confirmQrChange and rejectQrChange skip the server.
        server?.stop()
        server = null
    }

    /**
     * Only the local server needs explicit stopping; the coroutines here end with viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        stopServer()
    }

    fun toggleAdvancedDebug() {
        _uiState.value = _uiState.value.copy(showAdvancedDebug = !_uiState.value.showAdvancedDebug)
    }

    /**
     * Matches by text rather than exact id: an entry counts as installed if its manifest URL
     * contains an installed id, or an installed id contains its name, with case ignored. For
     * example, id "subdl" matches a URL containing "subdl".
     */
    private fun refreshDiscoverableInstallState() {
        val installedIds = addonRepository.addons.value.map { it.id }.toSet()
        _uiState.value = _uiState.value.copy(discoverableAddons = _uiState.value.discoverableAddons.map { addon ->
            val isInstalled = installedIds.any { id ->
                addon.manifestUrl.contains(id, ignoreCase = true) || id.contains(addon.name, ignoreCase = true)
            }
            // Unchanged entries are kept as the same instances, and only entries whose flag
            // differs are copied.
            if (isInstalled != addon.isInstalled) addon.copy(isInstalled = isInstalled) else addon
        })
    }
}
