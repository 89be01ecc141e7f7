/*
 * Renders one add-on row of a lazy list by index, wiring focus between rows and binding the row's
 * actions. Each row's FocusRequester lives in the shared rowRequesters map keyed by add-on id, so
 * neighbours looked up at index−1 and index+1 in addons resolve to the same requester objects
 * those rows attach themselves. Callbacks are wrapped per add-on before being handed to AddonRow.
 */
package com.valreren.app.ui.screens.addons

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.domain.model.AddonInstance

@Suppress("LongParameterList", "LongMethod", "LabeledExpression")
internal class AddonItemContent(
    private val items: List<AddonInstance>,
    private val rowRequesters: MutableMap<String, FocusRequester>,
    private val addons: List<AddonInstance>,
    private val upRequester: FocusRequester?,
    private val onToggle: (AddonInstance, Boolean) -> Unit,
    private val onRefresh: (AddonInstance) -> Unit,
    private val onRemove: (AddonInstance) -> Unit,
    private val embedded: Boolean,
) {
    @Suppress("LabeledExpression")
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val addon = items[index]
        // getOrPut stores a new requester on first sight of an id, so later compositions and
        // neighbouring rows reuse that same object.
        val requester = rowRequesters.getOrPut(addon.id) { FocusRequester() }
        // The previous row's requester, else the one above the list, else focus is cancelled.
        val prev = addons
            .getOrNull(index - 1)
            ?.id
            ?.let { rowRequesters.getOrPut(it) { FocusRequester() } }
            ?: upRequester
            ?: FocusRequester.Cancel
        // On the last row getOrNull returns null, so down-focus is cancelled rather than leaving
        // the list; for example, index 0 of two add-ons gets the second add-on's requester.
        val next = index
            .let { addons.getOrNull(it + 1)?.id }
            ?.let { rowRequesters.getOrPut(it) { FocusRequester() } } ?: FocusRequester.Cancel
        // Remembered per row so these lambdas stay stable across recompositions.
        val toggleItem: (AddonInstance, Boolean) -> Unit = onToggle
        val refreshItem: (AddonInstance) -> Unit = onRefresh
        val removeItem: (AddonInstance) -> Unit = onRemove
        // Toggle always requests the opposite of the add-on's current isEnabled value.
        val itemToggle = remember(toggleItem, addon) { { toggleItem(addon, !addon.isEnabled) } }
        val itemRefresh = remember(refreshItem, addon) { { refreshItem(addon) } }
        val itemRemove = remember(removeItem, addon) { { removeItem(addon) } }
        AddonRow(
            addon = addon,
            requester = requester,
            upRequester = prev,
            downRequester = next,
            onToggle = itemToggle,
            onRefresh = itemRefresh,
            onRemove = itemRemove,
            embedded = embedded,
        )
    }
}
