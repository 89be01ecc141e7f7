/*
 * Builds the state for a screen where home catalogs are reordered and switched on or off. Catalogs
 * come in through setCatalogs and are combined with three saved preference flows. Every emission
 * rebuilds the whole state, with saved order and disabled flags applied. The move and toggle calls
 * write preferences from the current state and leave the state itself alone, so the screen changes
 * only when combine emits again.
 */
package com.valreren.app.ui.screens.addons

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.CatalogEntry
import com.valreren.app.data.local.PreferencesManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@HiltViewModel
class CatalogOrderViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * An empty list makes the built state show loading.
     */
    private val _catalogs = MutableStateFlow<List<CatalogEntry>>(emptyList())
    val catalogs: StateFlow<List<CatalogEntry>> = _catalogs.asStateFlow()

    private val _uiState = MutableStateFlow(CatalogOrderUiState())
    val uiState: StateFlow<CatalogOrderUiState> = _uiState.asStateFlow()

    fun setCatalogs(entries: List<CatalogEntry>) {
        _catalogs.value = entries
    }

    init {
        observeState()
    }

    /**
     * combine waits until each of the four flows has emitted once, then rebuilds on any new value,
     * so uiState keeps its default until then.
     */
    private fun observeState() {
        viewModelScope.launch {
            combine(
                _catalogs,
                preferencesManager.homeCatalogOrderKeys,
                preferencesManager.disabledHomeCatalogKeys,
                preferencesManager.followAddonsOrder
            ) { catalogs, orderKeys, disabledKeys, followAddons ->
                buildUiState(catalogs, orderKeys, disabledKeys, followAddons)
            }.collect { state ->
                _uiState.value = state
            }
        }
    }

    /**
     * followAddons is passed through into the state and plays no part in the order built here.
     */
    private fun buildUiState(
        catalogs: List<CatalogEntry>,
        orderKeys: List<String>,
        disabledKeys: List<String>,
        followAddons: Boolean
    ): CatalogOrderUiState {
        if (catalogs.isEmpty()) {
            return CatalogOrderUiState(isLoading = true, followAddonsOrder = followAddons)
        }

        val catalogMap = catalogs.associateBy { it.key }
        val disabledSet = disabledKeys.toSet()

        // Saved order first, then any catalogs the saved order doesn't cover yet
        val effectiveOrder = if (orderKeys.isNotEmpty()) {
            val resolvedKeys = orderKeys.filter { catalogMap.containsKey(it) }
            val unresolvedKeys = catalogs.map { it.key }.filterNot { it in resolvedKeys }
            resolvedKeys + unresolvedKeys
        } else {
            catalogs.map { it.key }
        }

        // canMoveUp and canMoveDown come from the position in effectiveOrder, so the first item
        // can't move up and the last can't move down.
        val items = effectiveOrder.mapIndexedNotNull { index, key ->
            val entry = catalogMap[key] ?: return@mapIndexedNotNull null
            CatalogOrderItem(
                key = entry.key,
                disableKey = entry.disableKey,
                catalogName = entry.catalogName,
                addonName = entry.addonName,
                type = entry.type,
                isDisabled = entry.disableKey in disabledSet,
                canMoveUp = index > 0,
                canMoveDown = index < effectiveOrder.lastIndex
            )
        }

        return CatalogOrderUiState(
            isLoading = false,
            items = items,
            followAddonsOrder = followAddons
        )
    }

    fun moveUp(key: String) {
        moveCatalog(key, -1)
    }

    fun moveDown(key: String) {
        moveCatalog(key, 1)
    }

    /**
     * The new disabled set is rebuilt only from items now listed, so the written list holds only
     * disable keys of catalogs in the current state.
     */
    fun toggleCatalogEnabled(disableKey: String) {
        val currentState = _uiState.value
        val currentDisabled = currentState.items
            .filter { it.isDisabled }
            .map { it.disableKey }
            .toMutableSet()

        if (disableKey in currentDisabled) {
            currentDisabled.remove(disableKey)
        } else {
            currentDisabled.add(disableKey)
        }

        viewModelScope.launch {
            preferencesManager.setDisabledHomeCatalogKeys(currentDisabled.toList())
        }
    }

    fun toggleFollowAddonsOrder(enabled: Boolean) {
        viewModelScope.launch {
            preferencesManager.setFollowAddonsOrder(enabled)
        }
    }

    /**
     * The whole key list is written, so afterwards the saved order covers every catalog now shown.
     */
    private fun moveCatalog(key: String, direction: Int) {
        val currentState = _uiState.value
        val currentItems = currentState.items

        val keys = currentItems.map { it.key }.toMutableList()
        val currentIndex = keys.indexOf(key)
        // An unknown key, or a move past either end, returns without writing anything.
        if (currentIndex == -1) return

        val targetIndex = currentIndex + direction
        if (targetIndex !in keys.indices) return

        // Removing and reinserting at the neighbouring index swaps two adjacent keys: for C, A, B,
        // moveDown of A gives C, B, A.
        val item = keys.removeAt(currentIndex)
        keys.add(targetIndex, item)

        viewModelScope.launch {
            preferencesManager.setHomeCatalogOrderKeys(keys)
        }
    }
}
