/*
 * Drives the debrid settings screen by keeping one UI item per provider in a state flow, moving
 * each item's status string through "waiting", "connected", "failed", "expired" and
 * "api_key_required" as device login, typed API keys, disconnects and a QR session flow progress.
 * Device login runs in the auth manager, and the init block collects its status map: TokenReady
 * becomes a validated connect, and every other status is copied onto the matching item. The QR
 * flow keeps its own state and a single job, which creates a server session, renders its URL as a
 * bitmap, polls the session and connects with the key it returns. Each successful connect
 * refreshes the addon engines and then calls refresh, which lines the items up with the service's
 * connected set.
 */
package com.valreren.app.ui.screens.settings

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.addon.cloud.DebridAuthApiClient
import com.valreren.app.data.addon.server.QrCodeGenerator
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.domain.model.DebridProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class DebridAuthViewModel @Inject constructor(
    private val debridService: DebridService,
    private val authManager: DebridAuthManager,
    private val addonRepository: AddonRepository,
    private val debridAuthApiClient: DebridAuthApiClient,
) : ViewModel() {

    /**
     * Built once from every enum entry, so the list follows enum order, and later updates replace
     * items by provider without adding or removing any.
     */
    private val _providers = MutableStateFlow(
        DebridProvider.entries.map { provider ->
            DebridAuthUiItem(
                provider = provider,
                supportsDeviceAuth = authManager.supportsDeviceAuth(provider),
                supportsApiKeyAuth = authManager.supportsApiKeyAuth(provider),
            )
        },
    )
    val providers: StateFlow<List<DebridAuthUiItem>> = _providers.asStateFlow()

    /**
     * refresh runs before the collector starts, so providers that are already connected show as
     * connected before any device-auth status arrives.
     */
    init {
        refresh()
        viewModelScope.launch {
            // Each emission carries the whole map, so providers whose status has not changed are
            // synced again and get the same fields written a second time.
            authManager.deviceAuthStatus.collect { statusMap ->
                statusMap.forEach { (provider, status) ->
                    when (status) {
                        is DebridAuthManager.DeviceAuthStatus.TokenReady -> {
                            // The connect suspends, so it runs in its own coroutine and the
                            // collector stays free to take new emissions.
                            viewModelScope.launch {
                                handleTokenReady(provider, status.accessToken)
                            }
                        }
                        else -> syncUiFromAuthStatus(provider, status)
                    }
                }
            }
        }
    }

    /**
     * Items with device auth in Polling or WaitingForUser are left as they are. A provider in the
     * connected set becomes "connected" with no error. An item still marked "connected" but
     * missing from the set gets a blank status; for example, after a disconnect elsewhere,
     * "connected" becomes "". All other items are unchanged.
     */
    fun refresh() {
        viewModelScope.launch {
            // This reads one snapshot instead of collecting, so later changes to the connected set
            // only show up when refresh is called again.
            val connectedSet = debridService.connectedProviders.value
            _providers.value = _providers.value.map { item ->
                val authStatus = authManager.deviceAuthStatus.value[item.provider]
                val waiting = authStatus is DebridAuthManager.DeviceAuthStatus.Polling ||
                    authStatus is DebridAuthManager.DeviceAuthStatus.WaitingForUser
                when {
                    waiting -> item
                    item.provider in connectedSet -> item.copy(status = "connected", error = null)
                    item.status == "connected" -> item.copy(status = "")
                    else -> item
                }
            }
        }
    }

    fun connectWithDeviceAuth(provider: DebridProvider) {
        // An unsupported provider gets a visible "failed" state with a message instead of a silent
        // return.
        if (!authManager.supportsDeviceAuth(provider)) {
            updateProvider(provider) {
                it.copy(
                    status = "failed",
                    error = "Device login is not available for ${provider.displayName}.",
                )
            }
            return
        }
        // Any earlier attempt for this provider is cancelled first, so that only the new attempt
        // reports status.
        authManager.cancelDeviceAuth(provider)
        updateProvider(provider) { it.copy(status = "waiting", error = null) }
        authManager.startDeviceAuth(provider)
    }

    fun promptApiKeyEntry(provider: DebridProvider) {
        // Providers without key auth return here with no state change.
        if (!authManager.supportsApiKeyAuth(provider)) return
        // A pending device login is cancelled so its later status cannot overwrite the key prompt,
        // and its code and URL are cleared from the item.
        authManager.cancelDeviceAuth(provider)
        updateProvider(provider) {
            it.copy(
                status = "api_key_required",
                deviceCode = null,
                verificationUrl = null,
                error = null,
            )
        }
    }

    fun submitApiKey(provider: DebridProvider, apiKey: String) {
        viewModelScope.launch {
            // isBlank also rejects keys made only of whitespace, such as "  ".
            if (apiKey.isBlank()) {
                updateProvider(provider) {
                    it.copy(status = "failed", error = "API token cannot be empty")
                }
                return@launch
            }
            updateProvider(provider) { it.copy(status = "waiting", error = null) }
            // The item becomes "connected" only when the service returns true after validation;
            // otherwise it shows the rejection message.
            val success = debridService.connect(provider, apiKey, validate = true)
            updateProvider(provider) {
                if (success) {
                    it.copy(status = "connected", deviceCode = null, verificationUrl = null, error = null)
                } else {
                    it.copy(status = "failed", error = "Invalid or rejected API token")
                }
            }
            // Engines are refreshed and items re-synced only after a successful connect.
            if (success) {
                addonRepository.refreshDebridEngines()
                refresh()
            }
        }
    }

    fun disconnect(provider: DebridProvider) {
        viewModelScope.launch {
            // Pending device login is cancelled before the service disconnect, so that flow stops
            // reporting for this provider.
            authManager.cancelDeviceAuth(provider)
            debridService.disconnect(provider)
            updateProvider(provider) {
                // A fresh item replaces the old one, so status, device code, URL and error all go
                // back to their defaults.
                DebridAuthUiItem(
                    provider = provider,
                    supportsDeviceAuth = authManager.supportsDeviceAuth(provider),
                    supportsApiKeyAuth = authManager.supportsApiKeyAuth(provider),
                )
            }
        }
    }

    // --- QR-based auth flow ---

    data class DebridQrAuthState(
        val isActive: Boolean = false,
        val isLoading: Boolean = false,
        val provider: DebridProvider? = null,
        val sessionCode: String? = null,
        val qrCodeBitmap: Bitmap? = null,
        val authUrl: String? = null,
        val statusText: String? = null,
        val error: String? = null,
    )

    /**
     * QR state is kept apart from the provider list and describes a single provider's session at a
     * time.
     */
    private val _qrAuthState = MutableStateFlow(DebridQrAuthState())
    val qrAuthState: StateFlow<DebridQrAuthState> = _qrAuthState.asStateFlow()

    /**
     * Holds the one running QR job. The polling coroutine is launched inside it, so cancelling
     * this job also stops polling.
     */
    private var qrPollJob: Job? = null

    fun startQrAuthFlow(provider: DebridProvider) {
        // A restart cancels any earlier QR job and any device login for this provider before a new
        // session begins.
        qrPollJob?.cancel()
        authManager.cancelDeviceAuth(provider)

        qrPollJob = viewModelScope.launch {
            _qrAuthState.value = DebridQrAuthState(
                isActive = true,
                isLoading = true,
                provider = provider,
            )

            // The session key is the enum name lowercased with underscores removed. For example,
            // REAL_DEBRID becomes "realdebrid".
            // NonCancellable on the same dispatcher returns the session even after a stop, so the
            // check below can cancel it on the server.
            val result = withContext(NonCancellable) {
                debridAuthApiClient.createSession(provider.name.lowercase().replace("_", ""))
            }
            // If a stop came in during creation, a session that did get created is cancelled from
            // a new viewModelScope coroutine, because this job is already cancelled and cannot
            // make suspending calls itself.
            if (!isActive) {
                result.onSuccess { session ->
                    viewModelScope.launch { debridAuthApiClient.cancelSession(session.code) }
                }
                return@launch
            }

            result.fold(
                onSuccess = { session ->
                    val authUrl = debridAuthApiClient.buildAuthUrl(session.code)
                    val qrBitmap = withContext(NonCancellable) { withContext(Dispatchers.Default) {
                        // The QR bitmap is 400 pixels and is built on the Default dispatcher
                        // because it is CPU work. NonCancellable lets the session code survive a
                        // stop so the check below can cancel it.
                        QrCodeGenerator.generate(authUrl, size = 400)
                    } }
                    if (!isActive) {
                        viewModelScope.launch { debridAuthApiClient.cancelSession(session.code) }
                        return@launch
                    }
                    _qrAuthState.value = _qrAuthState.value.copy(
                        isLoading = false,
                        sessionCode = session.code,
                        qrCodeBitmap = qrBitmap,
                        authUrl = authUrl,
                        error = null,
                    )

                    // Start polling for completion
                    launch {
                        // The callback sees every polled session. "completed" with a key sets the
                        // status text, "cancelled" sets an error, and any other status changes
                        // nothing.
                        debridAuthApiClient.pollForCompletion(session.code) { polledSession ->
                            when {
                                polledSession.status == "completed" && polledSession.configuredApiKey != null -> {
                                    _qrAuthState.value = _qrAuthState.value.copy(
                                        statusText = "Authorization received!",
                                    )
                                }
                                polledSession.status == "cancelled" -> {
                                    _qrAuthState.value = _qrAuthState.value.copy(
                                        error = "Session was cancelled",
                                    )
                                }
                            }
                        }.fold(
                            onSuccess = { completedSession ->
                                val apiKey = completedSession.configuredApiKey
                                if (apiKey != null) {
                                    // This connects with the provider captured when the flow
                                    // started, not whatever provider the QR state shows later.
                                    val connected = debridService.connect(
                                        provider, apiKey, validate = true,
                                    )
                                    if (connected) {
                                        updateProvider(provider) {
                                            it.copy(
                                                status = "connected",
                                                deviceCode = null,
                                                verificationUrl = null,
                                                error = null,
                                            )
                                        }
                                        // The order matches the other success paths: item marked
                                        // connected, engines refreshed, then refresh.
                                        addonRepository.refreshDebridEngines()
                                        refresh()
                                        // Auto-close the QR flow on success
                                        _qrAuthState.value = _qrAuthState.value.copy(
                                            isActive = false,
                                            sessionCode = null,
                                            qrCodeBitmap = null,
                                            authUrl = null,
                                            statusText = null,
                                        )
                                    } else {
                                        // The flow stays active here, so the error shows beside
                                        // the QR code instead of the dialog closing.
                                        _qrAuthState.value = _qrAuthState.value.copy(
                                            statusText = null,
                                            error = "Authorization failed — token rejected by ${provider.displayName}",
                                        )
                                    }
                                }
                            },
                            onFailure = { error ->
                                _qrAuthState.value = _qrAuthState.value.copy(
                                    statusText = null,
                                    error = error.message ?: "Polling failed",
                                )
                            },
                        )
                    }
                },
                onFailure = { error ->
                    _qrAuthState.value = _qrAuthState.value.copy(
                        isLoading = false,
                        error = error.message ?: "Failed to create auth session",
                    )
                },
            )
        }
    }

    /**
     * The session code is read after the job is cancelled. It is only set once the QR code is
     * shown, so a stop during creation depends on the isActive checks inside the job to cancel the
     * session.
     */
    fun stopQrAuthFlow() {
        qrPollJob?.cancel()
        qrPollJob = null
        val sessionCode = _qrAuthState.value.sessionCode
        if (sessionCode != null) {
            viewModelScope.launch {
                debridAuthApiClient.cancelSession(sessionCode)
            }
        }
        // Resetting to defaults sets isActive to false, so the QR flow is hidden right away while
        // the server cancel runs separately.
        _qrAuthState.value = DebridQrAuthState()
    }

    /**
     * The manager's status for this provider is cleared before the connect suspends.
     */
    private suspend fun handleTokenReady(provider: DebridProvider, token: String) {
        authManager.clearDeviceAuthStatus(provider)
        val success = debridService.connect(provider, token, validate = true)
        if (!success) {
            updateProvider(provider) {
                it.copy(status = "failed", error = "Authorization failed — token rejected")
            }
            return
        }
        // Here engines are refreshed before the item is marked connected; submitApiKey does it the
        // other way round.
        addonRepository.refreshDebridEngines()
        updateProvider(provider) {
            it.copy(status = "connected", deviceCode = null, verificationUrl = null, error = null)
        }
        refresh()
    }

    /**
     * This copies non-token device-auth statuses onto the provider's item. TokenReady is handled
     * in init, and Idle leaves the item untouched.
     */
    private fun syncUiFromAuthStatus(
        provider: DebridProvider,
        status: DebridAuthManager.DeviceAuthStatus,
    ) {
        when (status) {
            DebridAuthManager.DeviceAuthStatus.Idle -> Unit
            DebridAuthManager.DeviceAuthStatus.Polling -> updateProvider(provider) {
                it.copy(status = "waiting", error = null)
            }
            is DebridAuthManager.DeviceAuthStatus.WaitingForUser -> updateProvider(provider) {
                // A timed-out wait becomes "expired" but keeps the user code and URL visible, with
                // a hint to retry; a live wait shows "waiting" with no error.
                it.copy(
                    status = if (status.timedOut) "expired" else "waiting",
                    deviceCode = status.userCode,
                    verificationUrl = status.verificationUrl,
                    error = if (status.timedOut) {
                        "Still waiting? Enter the code at the link above, then tap Device login again."
                    } else {
                        null
                    },
                )
            }
            is DebridAuthManager.DeviceAuthStatus.Failed -> updateProvider(provider) {
                it.copy(status = "failed", error = status.message)
            }
            is DebridAuthManager.DeviceAuthStatus.TokenReady -> Unit
        }
    }

    /**
     * Only the item whose provider matches is transformed and every other item is kept as it is;
     * if nothing matches, the list content is unchanged.
     */
    private fun updateProvider(
        provider: DebridProvider,
        transform: (DebridAuthUiItem) -> DebridAuthUiItem,
    ) {
        _providers.value = _providers.value.map { item ->
            if (item.provider == provider) transform(item) else item
        }
    }
}
