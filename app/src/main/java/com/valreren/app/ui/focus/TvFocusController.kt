/*
 * Keeps TV focus state for a Compose UI as one TvFocusState held in Compose state, replaced
 * through update with a copy so readers recompose on every change. Callers report focus and
 * overlay events, and the controller picks the active zone from them. handleBack closes one layer
 * per call in a fixed priority. Catalog and per-zone focus keys and scroll pairs are stored for
 * later restoration. rememberTvFocusController keeps one controller per composition, and
 * openSidebarFromContentEdge relies on a callback stored in onSidebarFocusPending.
 */
package com.valreren.app.ui.focus

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

/**
 * Controller for Android TV focus state.
 */

@Stable
class TvFocusController(
    initialRoute: String,
    initialState: TvFocusState = TvFocusState(selectedRoute = initialRoute),
) {
    /**
     * Backed by mutableStateOf, so composables that read state or the derived getters below
     * recompose when it is reassigned.
     */
    private var _state by mutableStateOf(initialState)
    val state: TvFocusState get() = _state

    val sidebarOpen: Boolean get() = _state.sidebarOpen
    val selectedRoute: String get() = _state.selectedRoute
    val activeZone: TvFocusZone get() = _state.activeZone

    /** Pending action for moving focus to the sidebar. */
    var onSidebarFocusPending: (() -> Unit)? = null

    /**
     * Every mutation goes through here: the new state is built from the current one and written in
     * a single assignment.
     */
    private fun update(block: (TvFocusState) -> TvFocusState) {
        _state = block(_state)
    }

    /**
     * Only the route changes; zone, sidebar and overlay flags are kept as they are.
     */
    fun syncSelectedRoute(route: String) {
        if (route != _state.selectedRoute) {
            update { it.copy(selectedRoute = route) }
        }
    }

    fun setZone(zone: TvFocusZone) {
        update { it.copy(activeZone = zone) }
    }

    fun openSidebar() {
        // Does nothing when the sidebar is already open, so a zone set since opening is not forced
        // back to Sidebar.
        if (!_state.sidebarOpen) {
            update {
                it.copy(
                    sidebarOpen = true,
                    activeZone = TvFocusZone.Sidebar,
                )
            }
        }
    }

    fun closeSidebar() {
        if (_state.sidebarOpen) {
            update {
                it.copy(
                    sidebarOpen = false,
                    activeZone = if (it.activeZone == TvFocusZone.Sidebar) TvFocusZone.Content else it.activeZone,
                )
            }
        }
    }

    fun onSidebarFocused() {
        update { it.copy(activeZone = TvFocusZone.Sidebar) }
    }

    fun onContentFocused() {
        // Any content interaction collapses an open sidebar.
        if (_state.sidebarOpen) {
            closeSidebar()
        }
        // closeSidebar has already run, so this checks only the overlays; with a modal or source
        // list open, the zone is left unchanged.
        if (!_state.sidebarOpen && !_state.modalOpen && !_state.sourceListOpen) {
            update { it.copy(activeZone = TvFocusZone.Content) }
        }
    }

    fun onNavigate(route: String) {
        // Sets the route, the Content zone and the closed sidebar in one write, without the open
        // check that closeSidebar makes.
        update { it.copy(selectedRoute = route, activeZone = TvFocusZone.Content, sidebarOpen = false) }
    }

    fun recordCatalogFocus(rowId: String, index: Int, itemId: String) {
        update {
            val key = it.contentKey(rowId, itemId)
            it.copy(
                lastContentKey = key,
                lastCatalogRowId = rowId,
                lastCatalogIndex = index,
                lastFocusedKeyPerZone = it.lastFocusedKeyPerZone + (TvFocusZone.Content to key),
                lastScrollPerZone = it.lastScrollPerZone + (TvFocusZone.Content to (index to 0)),
            )
        }
    }

    /** Store both row and item scroll position for precise restoration. */
    fun recordCatalogFocusWithScroll(rowId: String, rowIndex: Int, itemIndex: Int, itemId: String) {
        update {
            val key = it.contentKey(rowId, itemId)
            // For row 3, item 5 the stored scroll pair is (3, 5), and lastCatalogIndex receives
            // the item index 5.
            it.copy(
                lastContentKey = key,
                lastCatalogRowId = rowId,
                lastCatalogIndex = itemIndex,
                lastFocusedKeyPerZone = it.lastFocusedKeyPerZone + (TvFocusZone.Content to key),
                lastScrollPerZone = it.lastScrollPerZone + (TvFocusZone.Content to (rowIndex to itemIndex)),
            )
        }
    }

    fun recordSettingsCategory(category: String) {
        update { it.copy(lastSettingsCategory = category) }
    }

    fun recordSettingsDetailKey(key: String) {
        update { it.copy(lastSettingsDetailKey = key) }
    }

    fun openModal() {
        update { it.copy(modalOpen = true, activeZone = TvFocusZone.ModalDialog) }
    }

    fun closeModal() {
        update {
            it.copy(
                modalOpen = false,
                activeZone = if (it.activeZone == TvFocusZone.ModalDialog) TvFocusZone.Content else it.activeZone,
            )
        }
    }

    fun openSourceList() {
        update { it.copy(sourceListOpen = true, activeZone = TvFocusZone.SourceList) }
    }

    fun closeSourceList() {
        update {
            // Closing the source list falls back to DetailsActions rather than Content.
            it.copy(
                sourceListOpen = false,
                activeZone = if (it.activeZone == TvFocusZone.SourceList) TvFocusZone.DetailsActions else it.activeZone,
            )
        }
    }

    fun showPlayerControls() {
        update { it.copy(playerControlsVisible = true, activeZone = TvFocusZone.PlayerControls) }
    }

    fun hidePlayerControls() {
        update {
            it.copy(
                playerControlsVisible = false,
                activeZone = if (it.activeZone == TvFocusZone.PlayerControls) TvFocusZone.Content else it.activeZone,
            )
        }
    }

    fun enterSettingsCategory() {
        update { it.copy(activeZone = TvFocusZone.SettingsCategory) }
    }

    fun enterSettingsDetail() {
        update { it.copy(activeZone = TvFocusZone.SettingsDetail) }
    }

    fun enterDetailsActions() {
        update { it.copy(activeZone = TvFocusZone.DetailsActions) }
    }

    /** Returns true if the controller handled the back event. */
    fun handleBack(): Boolean = when {
        // Priority is modal, then source list, then player controls, then settings detail, then
        // sidebar. With a modal and the sidebar both open, the first call closes only the modal
        // and the second closes the sidebar. It returns false when nothing was open.
        _state.modalOpen -> {
            closeModal()
            true
        }
        _state.sourceListOpen -> {
            closeSourceList()
            true
        }
        _state.playerControlsVisible -> {
            hidePlayerControls()
            true
        }
        _state.activeZone == TvFocusZone.SettingsDetail -> {
            // Back from a settings detail moves the zone to the category list; it does not close
            // anything.
            enterSettingsCategory()
            true
        }
        _state.sidebarOpen -> {
            closeSidebar()
            true
        }
        else -> false
    }

    fun contentFocusAllowed(): Boolean = _state.contentFocusAllowed()

    /** Request focus moves to content and collapses sidebar immediately. */
    fun moveFocusToContent(contentFocusRequester: FocusRequester) {
        closeSidebar()
        // Sets Content even if the sidebar was already closed or an overlay zone was active.
        update { it.copy(activeZone = TvFocusZone.Content) }
        // Any exception from requestFocus is discarded, so the state update above stands even when
        // the request fails.
        runCatching { contentFocusRequester.requestFocus() }
    }

    /** Save zone-specific focus key for later restoration. */
    fun recordFocusForZone(zone: TvFocusZone, key: String, scroll: Pair<Int, Int> = 0 to 0) {
        // Adding to a map replaces the earlier entry for the same zone; the scroll defaults to (0,
        // 0).
        update {
            it.copy(
                lastFocusedKeyPerZone = it.lastFocusedKeyPerZone + (zone to key),
                lastScrollPerZone = it.lastScrollPerZone + (zone to scroll),
            )
        }
    }

    fun getLastFocusedKey(zone: TvFocusZone): String? = _state.getLastFocusedKey(zone)

    fun getLastScroll(zone: TvFocusZone): Pair<Int, Int>? = _state.getLastScroll(zone)
}

/**
 * Without a provider, the default factory creates a new FocusRequester.
 */
val LocalSidebarFocusRequester = compositionLocalOf { FocusRequester() }

@Composable
fun rememberTvFocusController(selectedRoute: String): TvFocusController =
    remember { TvFocusController(selectedRoute) }.also { controller ->
        LaunchedEffect(selectedRoute) { controller.syncSelectedRoute(selectedRoute) }
    }

/** Ouvre le sidebar depuis un rail content et route le focus via le callback enregistré. */
fun TvFocusController.openSidebarFromContentEdge() {
    // The state is updated first so the callback sees the Sidebar zone; the callback runs even if
    // the sidebar was already open, and a null callback means focus is not moved.
    openSidebar()
    onSidebarFocusPending?.invoke()
}

/**
 * Requester stable pour l item actif du sidebar — partagé via CompositionLocal.
 */
@Composable
fun rememberSidebarFocusRequester(): FocusRequester {
    // remember keeps the same requester across recompositions of the caller.
    return remember { FocusRequester() }
}
