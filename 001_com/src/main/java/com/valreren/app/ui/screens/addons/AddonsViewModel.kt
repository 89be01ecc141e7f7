/*
 * Backs the addons screen with one immutable UI state held in a MutableStateFlow, which every
 * action replaces with a copy of the current value. Loading starts in init: the repository is
 * initialized, then two child coroutines keep the addon list and the health snapshots in sync with
 * the screen. The addon list is split into system, user, debrid and priority views. User actions
 * call repository methods in viewModelScope and turn failures into per-action error strings. Two
 * QR flows let another device edit addons: a config server on the Wi-Fi address, whose proposed
 * changes wait in pendingQrChange until confirmed or rejected, and a session from
 * AddonUrlApiClient that is polled for one submitted manifest URL.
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
import com.valreren.app.data.addon.server.AddonConfigServer
import com.valreren.app.data.addon.server.DeviceIpAddress
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.AddonType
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
 * ViewModel for the Addons screen.
 *
 * Shows categorized system addons and user-installed custom addons.
 */
@HiltViewModel
class AddonsViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val healthMonitor: AddonHealthMonitor,
    private val addonUrlApiClient: AddonUrlApiClient,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * A change proposed through the config server, held until it is confirmed or rejected.
     * changeId is the server's id and is passed back to confirmChange or rejectChange. addedUrls
     * are manifest URLs to install, while removedUrls carries addon ids as built by
     * handleQrChange.
     */
    @Stable
    data class PendingQrChange(
        val changeId: String,
        val addedUrls: List<String> = emptyList(),
        val removedUrls: List<String> = emptyList()
    )

    /**
     * Every field has a default, so the initial state shows loading with empty lists. debridAddons
     * overlaps the system and user lists because it is filtered from all addons by type, and
     * priorityOrder holds every addon. qualityPreference and resolutionCutoff are kept only here;
     * no call in this class passes them to the repository.
     */
    @Stable
    data class AddonsUiState(
        // System addons
        val systemAddons: List<AddonInstance> = emptyList(),
        // Grouped by category
        val categorizedSystemAddons: Map<UnifiedAddonCategory, List<AddonInstance>> = emptyMap(),
        // User-installed custom addons (from AddonRepository)
        val userAddons: List<AddonInstance> = emptyList(),
        // Debrid addons
        val debridAddons: List<AddonInstance> = emptyList(),
        // UI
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
        // Priority ordering
        val priorityOrder: List<AddonInstance> = emptyList(),
        val qualityPreference: QualityPreference = QualityPreference.AUTO,
        val resolutionCutoff: ResolutionCutoff = ResolutionCutoff.PREFER_4K_1080P_FALLBACK,
        // Manifest preview
        val manifestPreview: AddonManifest? = null,
        val manifestPreviewError: String? = null,
        val manifestLoading: Boolean = false,
        val showManifestDetails: Boolean = false,
        // Updates
        val addonsWithUpdates: List<AddonInstance> = emptyList(),
        val isCheckingUpdates: Boolean = false,
        // Advanced debug
        val showAdvancedDebug: Boolean = false,
        // QR code mode
        val isQrModeActive: Boolean = false,
        val qrCodeBitmap: Bitmap? = null,
        val serverUrl: String? = null,
        val pendingQrChange: PendingQrChange? = null,
        // Addon URL entry QR code mode
        val isAddonUrlQrActive: Boolean = false,
        val addonUrlQrCodeBitmap: Bitmap? = null,
        val addonUrlQrUrl: String? = null,
        val addonUrlQrError: String? = null,
        val addonUrlQrStatusText: String? = null,
    )

    enum class AddonsTab {
        INSTALLED,
        DISCOVER,
        PRIORITY,
        UPDATES,
        ADVANCED
    }

    /**
     * displayName is the label shown for each choice; AUTO is the state's default.
     */
    enum class QualityPreference(val displayName: String) {
        BEST("Best quality"),
        AUTO("Auto (balanced)"),
        FASTEST("Fastest")
    }

    /**
     * Kotlin identifiers cannot start with a digit, hence the leading underscore on two entries;
     * PREFER_4K_1080P_FALLBACK is the default.
     */
    enum class ResolutionCutoff(val displayName: String) {
        _4K_ONLY("4K only"),
        PREFER_4K_1080P_FALLBACK("4K preferred, 1080p fallback"),
        _1080P_MAX("1080p max"),
        NO_PREFERENCE("No preference")
    }

    /**
     * Each update reads the current value and writes back a copy, so a write is based on whatever
     * state is current at that moment; callers only see the read-only view.
     */
    private val _uiState = MutableStateFlow(AddonsUiState())
    val uiState: StateFlow<AddonsUiState> = _uiState.asStateFlow()

    /**
     * Handles to the two collectors started by loadAddons, kept so that a reload cancels them
     * before starting new ones instead of stacking duplicate collectors.
     */
    private var addonsCollectorJob: Job? = null
    private var healthCollectorJob: Job? = null
    /**
     * Running config server, or null. It is not tied to viewModelScope, so stopServer must run on
     * every path that replaces or ends it, including onCleared.
     */
    private var server: AddonConfigServer? = null
    /**
     * Polling coroutine of the URL-entry QR flow, cancelled when that flow restarts or stops.
     */
    private var addonUrlQrPollJob: Job? = null

    init {
        loadAddons()
    }

    /**
     * Public so the screen can retry. An initialization failure is logged and shown in error, but
     * collection still starts afterwards, so any list the repository emits is still displayed.
     */
    fun loadAddons() {
        addonsCollectorJob?.cancel()
        healthCollectorJob?.cancel()

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            runCatching { addonRepository.initialize() }.onFailure { error ->
                Log.e("AddonsVM", "Failed to initialize addons", error)
                _uiState.value = _uiState.value.copy(isLoading = false, error = error.message ?: "Failed to load addons")
            }

            // collectLatest drops work for an older list when a newer one arrives. Example: system
            // A (priority 2), user B (1) and user debrid C (0) give systemAddons [A], userAddons
            // [C, B], debridAddons [C] and priorityOrder [C, B, A].
            addonsCollectorJob = launch {
                addonRepository.getAddons().collectLatest { addons ->
                    val system = addons.filter { it.isSystem }
                    val user = addons.filter { !it.isSystem }
                    val debrid = addons.filter { it.addonType == AddonType.DEBRID }

                    // System addons without a category fall under CUSTOM. Each group is sorted by
                    // priority, and the map keeps groupBy's first-seen key order.
                    val categorized = system
                        .groupBy { it.category ?: UnifiedAddonCategory.CUSTOM }
                        .mapValues { (_, v) -> v.sortedBy { inst -> inst.priority } }

                    _uiState.value = _uiState.value.copy(
                        systemAddons = system.sortedBy { it.priority },
                        categorizedSystemAddons = categorized,
                        userAddons = user.sortedBy { it.priority },
                        debridAddons = debrid.sortedBy { it.priority },
                        isLoading = false,
                        priorityOrder = addons.sortedBy { it.priority }
                    )
                }
            }

            healthCollectorJob = launch {
                healthMonitor.getHealthSnapshots().collectLatest { snapshots ->
                    _uiState.value = _uiState.value.copy(healthSnapshots = snapshots)
                }
            }
        }
    }

    fun setActiveTab(tab: AddonsTab) {
        _uiState.value = _uiState.value.copy(activeTab = tab)
    }

    // ── User Addon Actions (from AddonRepository) ──

    fun installAddon(manifestUrl: String) {
        // addAddon returns a Result, so failures arrive through fold rather than as exceptions.
        // Success clears and hides the URL input and drops the manifest preview. Failure keeps the
        // input so the user can correct it.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isInstalling = true, installError = null)

            val result = addonRepository.addAddon(manifestUrl)
            result.fold(
                onSuccess = {
                    _uiState.value = _uiState.value.copy(
                        isInstalling = false,
                        addonUrlInput = "",
                        showUrlInput = false,
                        manifestPreview = null,
                        showManifestDetails = false
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isInstalling = false,
                        installError = error.message ?: "Failed to install addon"
                    )
                }
            )
        }
    }

    fun removeAddon(addonId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(removeError = null)

            // Reads the current list once. An id not in the list leaves target null, which skips
            // the guard, and the repository is still asked to remove it.
            val target = addonRepository.getAddons().value.find { it.id == addonId }
            // System addons are blocked only while safeMode is on; user addons are never blocked
            // here.
            if (target?.isSystem == true && _uiState.value.safeMode) {
                _uiState.value = _uiState.value.copy(
                    removeError = "System addons cannot be removed unless Advanced mode is enabled"
                )
                return@launch
            }

            runCatching { addonRepository.removeAddon(addonId) }
                .onFailure { error ->
                    Log.e("AddonsVM", "Failed to remove addon $addonId", error)
                    _uiState.value = _uiState.value.copy(removeError = error.message ?: "Failed to remove addon")
                }
        }
    }

    fun refreshAddon(addonId: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(refreshError = null)
            runCatching { addonRepository.refreshAddon(addonId) }
                .onFailure { error ->
                    Log.e("AddonsVM", "Failed to refresh addon $addonId", error)
                    _uiState.value = _uiState.value.copy(refreshError = error.message ?: "Failed to refresh addon")
                }
        }
    }

    fun toggleAddonEnabled(addonId: String, enabled: Boolean) {
        // The new enabled flag reaches the screen only through the addons collector started in
        // loadAddons.
        viewModelScope.launch { addonRepository.setAddonEnabled(addonId, enabled) }
    }

    fun onUrlChanged(url: String) {
        _uiState.value = _uiState.value.copy(addonUrlInput = url)
    }

    /**
     * First step of a manual install: it fetches and previews the manifest but installs nothing.
     * The flags are set before launching, so the spinner shows at once and any preview or error
     * from an earlier URL disappears.
     */
    fun submitCustomUrl() {
        val url = _uiState.value.addonUrlInput.trim()
        if (url.isBlank()) return

        // Load manifest preview before install
        _uiState.value = _uiState.value.copy(
            manifestLoading = true,
            manifestPreview = null,
            manifestPreviewError = null,
            showManifestDetails = false
        )

        viewModelScope.launch {
            addonRepository.loadManifest(url).fold(
                onSuccess = { manifest ->
                    _uiState.value = _uiState.value.copy(
                        manifestLoading = false,
                        manifestPreview = manifest,
                        showManifestDetails = true
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        manifestLoading = false,
                        manifestPreviewError = error.message ?: "Failed to load manifest",
                        showManifestDetails = false
                    )
                }
            )
        }
    }

    /**
     * Second step: installs whatever the input field holds now, trimmed, so editing the field
     * after the preview installs the edited URL.
     */
    fun confirmInstallFromUrl() {
        val url = _uiState.value.addonUrlInput.trim()
        if (url.isNotBlank()) installAddon(url)
    }

    // ── Priority Actions ──

    fun setPriorityOrder(orderedIds: List<String>) {
        viewModelScope.launch { addonRepository.setPriorityOrder(orderedIds) }
    }

    /**
     * Out-of-range indices leave everything unchanged. The list is updated locally first so the
     * move shows at once, and then the id order is persisted. Example: [A, B, C] with fromIndex 0
     * and toIndex 2: removeAt gives [B, C], then add(2, A) gives [B, C, A]; toIndex counts in the
     * shortened list.
     */
    fun movePriorityItem(fromIndex: Int, toIndex: Int) {
        val list = _uiState.value.priorityOrder.toMutableList()
        if (fromIndex in list.indices && toIndex in list.indices) {
            val item = list.removeAt(fromIndex)
            list.add(toIndex, item)
            _uiState.value = _uiState.value.copy(priorityOrder = list)
            setPriorityOrder(list.map { it.id })
        }
    }

    fun setQualityPreference(preference: QualityPreference) {
        _uiState.value = _uiState.value.copy(qualityPreference = preference)
    }

    fun setResolutionCutoff(cutoff: ResolutionCutoff) {
        _uiState.value = _uiState.value.copy(resolutionCutoff = cutoff)
    }

    // ── Updates Actions ──

    fun checkForUpdates() {
        // Each addon refreshes in its own child coroutine, so the refreshes run concurrently.
        // Joining all of them waits for every refresh before comparing versions. A failure is
        // logged and does not stop the rest.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCheckingUpdates = true)
            // Refresh all addons to check for version changes
            val addons = addonRepository.getAddons().value
            // Maps each id to its version before the refresh. Only user addons with a non-null new
            // version are listed. Example: 1.0 becoming 1.1 is listed, and so is null becoming
            // 1.0. An addon added during the refresh has no entry, reads as null, and is listed. A
            // version that became null is not listed.
            val previousVersions = addons.associate { it.id to it.manifest?.version }
            addons.map { addon ->
                launch {
                    runCatching { addonRepository.refreshAddon(addon.id) }
                        .onFailure { error -> Log.e("AddonsVM", "Failed to refresh addon ${addon.id}", error) }
                }
            }.forEach { it.join() }

            // Detect addons whose version changed after refresh
            val updated = addonRepository.getAddons().value.filter { addon ->
                !addon.isSystem && addon.manifest?.version != null
                    && addon.manifest?.version != previousVersions[addon.id]
            }
            _uiState.value = _uiState.value.copy(
                isCheckingUpdates = false,
                addonsWithUpdates = updated
            )
        }
    }

    // ── UI Actions ──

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
     * Opening resets the input and the preview so text from a previous attempt is not shown;
     * hideUrlInput also clears installError.
     */
    fun showUrlInput() {
        _uiState.value = _uiState.value.copy(
            showUrlInput = true,
            addonUrlInput = "",
            manifestPreview = null,
            manifestPreviewError = null,
            showManifestDetails = false
        )
    }

    fun hideUrlInput() {
        _uiState.value = _uiState.value.copy(
            showUrlInput = false,
            addonUrlInput = "",
            manifestPreview = null,
            manifestPreviewError = null,
            showManifestDetails = false,
            installError = null
        )
    }

    /**
     * safeMode starts false, so system addons can be removed until it is switched on.
     */
    fun toggleSafeMode() {
        _uiState.value = _uiState.value.copy(safeMode = !_uiState.value.safeMode)
    }

    // ── QR Code Mode ──

    fun startQrMode() {
        // The QR code points another device at this one over the local network, so a Wi-Fi address
        // is required; without it the error is set and nothing starts.
        val ip = DeviceIpAddress.getWifi(context) ?: run {
            _uiState.value = _uiState.value.copy(error = "Connect to Wi-Fi to use this feature")
            return
        }

        // Stops any earlier server first, so only one runs at a time.
        stopServer()
        // The server calls getState when it needs page data and onChange when a device submits a
        // new addon list. A null result means no server could be started.
        server = AddonConfigServer.startOnAvailablePort(
            getState = { buildServerPageState() },
            onChange = { change -> handleQrChange(change) }
        ) ?: run {
            _uiState.value = _uiState.value.copy(error = "Could not start server")
            return
        }

        // Built from the Wi-Fi address and the port the server reports as listening.
        val url = "http://$ip:${server!!.listeningPort}"
        viewModelScope.launch {
            // QR encoding runs on Dispatchers.Default, off the main thread. QR mode is flagged
            // active only once the bitmap is ready.
            val bitmap = withContext(Dispatchers.Default) { makeQrBitmap(url) }
            _uiState.value = _uiState.value.copy(
                isQrModeActive = true,
                qrCodeBitmap = bitmap,
                serverUrl = url,
                error = null
            )
        }
    }

    /**
     * Also clears any pending change, because its server is gone and can no longer receive an
     * answer.
     */
    fun stopQrMode() {
        stopServer()
        _uiState.value = _uiState.value.copy(
            isQrModeActive = false,
            qrCodeBitmap = null,
            serverUrl = null,
            pendingQrChange = null
        )
    }

    /**
     * The server is told first, then removals run before additions. A failed removal is logged and
     * skipped, and the Result of each addAddon is not checked. pendingQrChange stays set until all
     * of them finish.
     */
    fun confirmQrChange() {
        val change = _uiState.value.pendingQrChange ?: return
        server?.confirmChange(change.changeId)
        viewModelScope.launch {
            // removedUrls holds the ids of the addons to remove
            change.removedUrls.forEach { id ->
                runCatching { addonRepository.removeAddon(id) }
                    .onFailure { error -> Log.e("AddonsVM", "Failed to remove addon $id", error) }
            }
            change.addedUrls.forEach { url -> addonRepository.addAddon(url) }
            _uiState.value = _uiState.value.copy(pendingQrChange = null)
        }
    }

    /**
     * Only answers the server and drops the proposal; the repository is untouched.
     */
    fun rejectQrChange() {
        val change = _uiState.value.pendingQrChange ?: return
        server?.rejectChange(change.changeId)
        _uiState.value = _uiState.value.copy(pendingQrChange = null)
    }

    /**
     * Read fresh each time the server asks, so the page reflects the latest list. The summary
     * counts healthy snapshots against all snapshots, not against addons. Example: 3 healthy of 5
     * snapshots gives "3/5 healthy" even if 7 addons exist.
     */
    private fun buildServerPageState(): AddonConfigServer.PageState {
        val allAddons = addonRepository.getAddons().value
        val healthSnapshots = healthMonitor.getHealthSnapshots().value
        val healthy = healthSnapshots.count { it.health == AddonHealth.HEALTHY }
        val total = healthSnapshots.size

        val addons = allAddons.map { addon ->
            val snapshot = healthSnapshots.find { it.addonId == addon.id }
            // Health prefers this addon's snapshot and falls back to the addon's own value. It is
            // sent as the lowercased enum name, and each state maps to a fixed color, with a
            // fallback color for any other value. The name falls back to the id when there is no
            // manifest.
            AddonConfigServer.AddonInfo(
                id = addon.id,
                url = addon.manifestUrl,
                name = addon.manifest?.name ?: addon.id,
                description = addon.manifest?.description,
                version = addon.manifest?.version,
                isEnabled = addon.isEnabled,
                isSystem = addon.isSystem,
                health = (snapshot?.health ?: addon.health).name.lowercase(),
                healthColor = when (snapshot?.health ?: addon.health) {
                    AddonHealth.HEALTHY -> "#00d68f"
                    AddonHealth.SLOW -> "#ffaa00"
                    AddonHealth.FAILING -> "#ff3d71"
                    AddonHealth.OFFLINE -> "#666666"
                    else -> "#888888"
                }
            )
        }

        return AddonConfigServer.PageState(
            addons = addons,
            healthSummary = "$healthy/$total healthy"
        )
    }

    /**
     * Turns the full URL list submitted from the page into a diff against the installed URLs.
     * Example: installed a and b with proposed b and c give added [c] and removed [a]; a then maps
     * to the ids of every installed addon with that URL. An empty diff still becomes a pending
     * change. A new submission replaces any pending one without answering it.
     */
    private fun handleQrChange(change: AddonConfigServer.PendingAddonChange) {
        val currentUrls = addonRepository.getAddons().value.map { it.manifestUrl }.toSet()
        val proposedSet = change.proposedUrls.toSet()

        val added = change.proposedUrls.filter { it !in currentUrls }
        val removed = currentUrls.filter { it !in proposedSet }

        val removedIds = addonRepository.getAddons().value
            .filter { it.manifestUrl in removed }
            .map { it.id }

        _uiState.value = _uiState.value.copy(
            pendingQrChange = PendingQrChange(
                changeId = change.id,
                addedUrls = added,
                removedUrls = removedIds
            )
        )
    }

    private fun stopServer() {
        server?.stop()
        server = null
    }

    /**
     * The server lives outside viewModelScope, so it is stopped here.
     */
    override fun onCleared() {
        super.onCleared()
        stopServer()
    }

    // ── Addon URL Entry via QR Code ──

    fun startAddonUrlQrMode() {
        // Cancels a previous poll so only one session is watched. A failed session leaves the mode
        // inactive with addonUrlQrError set.
        addonUrlQrPollJob?.cancel()
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isAddonUrlQrActive = true,
                addonUrlQrError = null,
                addonUrlQrStatusText = null
            )

            val sessionResult = addonUrlApiClient.createSession()
            if (sessionResult.isFailure) {
                _uiState.value = _uiState.value.copy(
                    isAddonUrlQrActive = false,
                    addonUrlQrError = sessionResult.exceptionOrNull()?.message
                        ?: "Failed to create session"
                )
                return@launch
            }

            // Failure returned above, so getOrThrow cannot throw here.
            val session = sessionResult.getOrThrow()
            val entryUrl = addonUrlApiClient.buildUrlEntryUrl(session.code)

            val bitmap = withContext(Dispatchers.Default) { makeQrBitmap(entryUrl) }
            _uiState.value = _uiState.value.copy(
                addonUrlQrCodeBitmap = bitmap,
                addonUrlQrUrl = entryUrl,
                error = null
            )

            // Poll for URL submission
            addonUrlQrPollJob = launch {
                // The poll is awaited once. A successful result goes through installAddon, so its
                // outcome shows in isInstalling and installError, and the QR mode stays active
                // afterwards. A failed poll leaves the state unchanged.
                addonUrlApiClient.pollSubmittedUrl(session.code).onSuccess { submittedUrl ->
                    installAddon(submittedUrl)
                }
            }
        }
    }

    /**
     * Cancelling the poll stops waiting for a submission and resets every URL-entry QR field.
     */
    fun stopAddonUrlQrMode() {
        addonUrlQrPollJob?.cancel()
        addonUrlQrPollJob = null
        _uiState.value = _uiState.value.copy(
            isAddonUrlQrActive = false,
            addonUrlQrCodeBitmap = null,
            addonUrlQrUrl = null,
            addonUrlQrError = null,
            addonUrlQrStatusText = null
        )
    }

    fun toggleAdvancedDebug() {
        _uiState.value = _uiState.value.copy(showAdvancedDebug = !_uiState.value.showAdvancedDebug)
    }
}
