/*
 * Renders one catalog row of the manager list as a CatalogCard, merging any stored override with
 * the catalog's own defaults and linking focus to the rows above and below. Focus requesters live
 * in the shared catalogRequesters map, keyed by catalog id and created on first use, so a row and
 * its neighbours reuse the same requester objects.
 */
package com.valreren.app.ui.screens.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.data.catalog.CatalogDefinition

internal class CatalogManagerItemContent(
    private val items: List<CatalogDefinition>,
    private val catalogRequesters: MutableMap<String, FocusRequester>,
    private val catalogsToShow: List<CatalogDefinition>,
    private val tabRequesters: List<FocusRequester>,
    private val viewModel: CatalogManagerViewModel,
    private val stateDelegate: State<CatalogManagerUiState>,
    private val selectedTabIndexDelegate: MutableIntState
) {
    @Composable
    operator fun invoke(index: Int) {
        val cat = items[index]
        val override = stateDelegate.value.overrides[cat.id]
        // A present override value wins over the catalog default: a catalog enabled by default
        // with an override of enabled = false shows as off.
        val on = override?.enabled ?: cat.enabled
        val inHome = override?.showInHome ?: cat.showInHome
        val selfFr = catalogRequesters.getOrPut(cat.id) { FocusRequester() }
        val upCount = index
        // Without a catalog above, focus moves up to the selected tab
        val upFr = catalogsToShow.getOrNull(upCount - 1)?.id?.let { id ->
            catalogRequesters.getOrPut(id) { FocusRequester() }
        } ?: (tabRequesters.getOrNull(selectedTabIndexDelegate.intValue)
            ?: FocusRequester.Cancel)
        // At the last row, where index + 1 runs past catalogsToShow, Cancel stops focus from
        // moving down.
        val downFr = catalogsToShow.getOrNull(index + 1)?.id?.let { id ->
            catalogRequesters.getOrPut(id) { FocusRequester() }
        } ?: FocusRequester.Cancel
        // The toggle lambdas are remembered per viewModel and cat, so the card gets the same
        // callbacks across recompositions until either changes.
        CatalogCard(
            catalog             = cat,
            isEnabled           = on,
            isShowInHome        = inHome,
            focusRequester      = selfFr,
            upRequester         = upFr,
            downRequester       = downFr,
            onToggleEnabled     = remember(viewModel, cat) {
                { viewModel.toggleCatalog(cat) }
            },
            onToggleShowInHome  = remember(viewModel, cat) {
                { viewModel.toggleShowInHome(cat) }
            }
        )
    }
}
