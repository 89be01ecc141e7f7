/*
 * Builds the lazy-list content for a TV catalog manager screen: a row of category tabs, a list of
 * catalog cards, and focus-routing helpers for header buttons and card controls. The tabs, the
 * header helpers and the first card all read the same selectedTabIndex state. A tab click writes
 * that state, so moving focus down from the header or up from the first card lands on whichever
 * tab is current. Catalog cards link to each other only when the neighbour's id is in laidOutIds,
 * and otherwise leave the choice to the default focus search.
 */
package com.valreren.app.ui.screens.catalog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.data.catalog.CatalogDefinition
import com.valreren.app.ui.theme.BackgroundCard
import com.valreren.app.ui.theme.BackgroundDark
import com.valreren.app.ui.theme.Primary
import com.valreren.app.ui.theme.TextPrimary


// Header action buttons: moving down always lands on the currently selected tab.
private fun FocusProperties.configureResetAllFocus(
    resetAllTriggerRequester: FocusRequester,
    tabRequesters: List<FocusRequester>,
    selectedTabIndex: MutableIntState,
    laidOutIds: Set<Any>,
) {
        // Left and up are blocked and right hands focus to the trigger requester. getOrNull turns
        // an out-of-range selected index, such as 4 with only three tab requesters, into Cancel
        // instead of an exception.
        left = FocusRequester.Cancel
        right = resetAllTriggerRequester
        up = FocusRequester.Cancel
        down = tabRequesters.getOrNull(selectedTabIndex.intValue) ?: FocusRequester.Cancel
    }

/**
 * Routes left to the recommended-reset requester and right to the health-refresh requester. Up is
 * blocked, and down uses the same selected-tab lookup with Cancel as the fallback.
 */
private fun FocusProperties.configureResetRecommendedFocus(
    resetRecommendedRequester: FocusRequester,
    refreshHealthRequester: FocusRequester,
    tabRequesters: List<FocusRequester>,
    selectedTabIndex: MutableIntState,
    laidOutIds: Set<Any>,
) {
        left = resetRecommendedRequester
        right = refreshHealthRequester
        up = FocusRequester.Cancel
        down = tabRequesters.getOrNull(selectedTabIndex.intValue) ?: FocusRequester.Cancel
    }

/**
 * Right and up are cancelled and down goes to the selected tab, so the only sideways move is left
 * to resetAllTriggerRequester.
 */
private fun FocusProperties.configureResetAllTriggerFocus(
    resetAllTriggerRequester: FocusRequester,
    tabRequesters: List<FocusRequester>,
    selectedTabIndex: MutableIntState,
    laidOutIds: Set<Any>,
) {
        left = resetAllTriggerRequester
        right = FocusRequester.Cancel
        up = FocusRequester.Cancel
        down = tabRequesters.getOrNull(selectedTabIndex.intValue) ?: FocusRequester.Cancel
    }

/**
 * Emits one tab per CATEGORY_TABS entry, and a click writes selectedTabIndex so every tab
 * recomposes its isSelected look. tabRequesters must have at least CATEGORY_TABS.size entries,
 * because each tab indexes it directly without a bounds check.
 */
internal fun LazyListScope.addCategoryTabs(
    tabRequesters: List<FocusRequester>,
    selectedTabIndex: MutableIntState,
    resetAllTriggerRequester: FocusRequester
) {
            itemsIndexed(CATEGORY_TABS) { index, category ->
                val isSelected = selectedTabIndex.intValue == index
                
                // A selected tab keeps the Primary container even when unfocused, so the current
                // category stays visible while focus is on a card or header button.
                Surface(
                    modifier = Modifier
                        .focusRequester(tabRequesters[index])
                        .focusProperties {
                            // Tabs form a line with no wrap-around. With three tabs, index 0 has
                            // left Cancel and index 2 has right Cancel.
                            left = if (index > 0) tabRequesters[index - 1] else FocusRequester.Cancel
                            right = if (index < CATEGORY_TABS.size - 1) tabRequesters[index + 1] else FocusRequester.Cancel
                            // Only the first tab can move up, to the reset-all trigger, and every
                            // other tab blocks upward moves.
                            up = if (index == 0) resetAllTriggerRequester else FocusRequester.Cancel
                        }
                        .padding(horizontal = 6.dp),
                    shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(12.dp)),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = if (isSelected) Primary else BackgroundCard,
                        focusedContainerColor = Primary,
                        contentColor = if (isSelected) BackgroundDark else TextPrimary,
                        focusedContentColor = BackgroundDark
                    ),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            BorderStroke(2.dp, Primary),
                            shape = RoundedCornerShape(12.dp)
                        )
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
                    onClick = { selectedTabIndex.intValue = index }
                ) {
                    // Bold weight marks the selected tab in addition to its colour change.
                    Text(
                        text = category,
                        style = MaterialTheme.typography.labelMedium.copy(fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
            }
        }

/**
 * Emits one CatalogCard per catalog, keyed by catalog.id. Ids must be unique within
 * catalogsToShow, because lazy list keys cannot repeat.
 */
internal fun LazyListScope.addCatalogItems(
    catalogsToShow: List<CatalogDefinition>,
    catalogRequesters: Map<String, FocusRequester>,
    tabRequesters: List<FocusRequester>,
    viewModel: CatalogManagerViewModel,
    state: State<CatalogManagerUiState>,
    selectedTabIndex: MutableIntState,
    laidOutIds: Set<Any>,
) {
            itemsIndexed(
                items = catalogsToShow,
                key = { _, catalog -> catalog.id }
            ) { index, catalog ->
                val uiState = state.value
                // A catalog with no entry in catalogRequesters renders nothing in its slot rather
                // than a card without a focus target.
                val requester = catalogRequesters[catalog.id] ?: return@itemsIndexed
                // A per-catalog override wins over the definition's own flags, read from the
                // current state so a card recomposes with fresh values each time state changes.
                val isEnabled = uiState.overrides[catalog.id]?.enabled ?: catalog.enabled
                val isShowInHome = uiState.overrides[catalog.id]?.showInHome ?: catalog.showInHome
                
                // For up, the first card targets the selected tab, and later cards target the
                // previous card if its id is in laidOutIds or fall back to Default otherwise. For
                // example, at index 3 with catalog 2 not yet laid out, up becomes Default. Down
                // follows the same rule toward the next card, and the last card cancels.
                CatalogCard(
                    catalog = catalog,
                    isEnabled = isEnabled,
                    isShowInHome = isShowInHome,
                    focusRequester = requester,
                    upRequester = if (index == 0) tabRequesters.getOrNull(selectedTabIndex.intValue) ?: FocusRequester.Cancel else if (catalogsToShow[index - 1].id !in laidOutIds) FocusRequester.Default else catalogRequesters[catalogsToShow[index - 1].id] ?: FocusRequester.Cancel,
                    downRequester = if (index == catalogsToShow.size - 1) FocusRequester.Cancel else if (catalogsToShow[index + 1].id !in laidOutIds) FocusRequester.Default else catalogRequesters[catalogsToShow[index + 1].id] ?: FocusRequester.Cancel,
                    onToggleEnabled = { viewModel.toggleCatalog(catalog) },
                    onToggleShowInHome = { viewModel.toggleShowInHome(catalog) }
                )
            }
        }

/**
 * Left is blocked and right moves to showInHomeRequester, while up and down are the card-level
 * targets computed in addCatalogItems.
 */
private fun FocusProperties.configureCatalogCardShowInHomeFocus(
    showInHomeRequester: FocusRequester,
    upRequester: FocusRequester,
    downRequester: FocusRequester
) {
        left = FocusRequester.Cancel
        right = showInHomeRequester
        up = upRequester
        down = downRequester
    }

/**
 * Mirrors the other card helper: left goes to focusRequester and right is blocked, so focus moves
 * sideways only between a card's two controls.
 */
private fun FocusProperties.configureCatalogCardEnabledFocus(
    focusRequester: FocusRequester,
    upRequester: FocusRequester,
    downRequester: FocusRequester
) {
        left = focusRequester
        right = FocusRequester.Cancel
        up = upRequester
        down = downRequester
    }
