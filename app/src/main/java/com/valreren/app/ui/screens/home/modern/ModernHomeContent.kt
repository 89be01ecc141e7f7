/*
 * Builds the home screen as a full-screen hero with a bottom-anchored column of source filter
 * chips and content rows drawn over it. When a row card gains focus, the rows list reports the
 * item. That item replaces the local hero item, which drives the hero, and is also passed up
 * through onHeroItemFocused. Focus requesters link the chips down to the first card and the rows
 * back up to the chips. A custom scroll spec is provided only to the rows list, so a focused row
 * always scrolls to a fixed inset.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.feedback.rememberFocusAudioFeedback
import com.valreren.app.ui.screens.home.HomeUiState
import com.valreren.app.ui.theme.UnifiedTokens
import kotlin.math.abs

/**
 * The opt-in covers BringIntoViewSpec and LocalBringIntoViewSpec, which are experimental
 * foundation APIs.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ModernHomeContent(
    uiState: HomeUiState,
    rowCardRequesters: Map<String, List<FocusRequester>>,
    onNavigateToDetail: (type: String, id: String, sourceId: String, sourceType: String) -> Unit,
    onFocusSettled: (rowKey: String, movedIndex: Int, preferredLocalIndex: Int) -> Unit = { _, _, _ -> },
    onRowScrollChanged: (rowKey: String, position: Int) -> Unit = { _, _ -> },
    onHeroItemFocused: (MetaPreview) -> Unit = {},
    onSeeAll: (rowKey: String, title: String) -> Unit = { _, _ -> },
    onNearEndScroll: (rowKey: String) -> Unit = {},
    onRetryRow: (rowId: String) -> Unit = {},
    onSourceFilterChanged: (String) -> Unit = {},
    onNavigateToSources: ((String, String) -> Unit)? = null,
    onRemoveFromContinueWatching: ((String) -> Unit)? = null,
) {
    val audioFeedback = rememberFocusAudioFeedback()
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val screenHeight = configuration.screenHeightDp.dp
    // The bottom 52% of the screen hosts the rows; the same height is passed
    // to both the hero and the rows list.
    val rowsViewportHeight: Dp = screenHeight * MODERN_ROWS_VIEWPORT_HEIGHT_FRACTION

    // Initial hero is the first item of the first priority row, falling back
    // to the first item of the first non-empty catalog row.
    val initialHero = remember(uiState) {
        // If there are no priority rows, the first catalog row that has items is used. If no row
        // has items, the hero starts as null.
        uiState.priorityRows.firstOrNull()?.items?.firstOrNull()
            ?: uiState.catalogRows.firstOrNull { state ->
                state.row.items.isNotEmpty()
            }?.row?.items?.firstOrNull()
    }
    // This is keyed on initialHero, so a new uiState clears a focused hero only when the computed
    // first item changes. Otherwise the last focused item survives recomposition.
    var heroItem by remember(initialHero) { mutableStateOf<MetaPreview?>(initialHero) }

    // First card of the first row, handed to the source filter chips as their
    // focus target.
    val firstRowKey = rowCardRequesters.keys.firstOrNull()
    val firstCardRequester = remember(firstRowKey) {
        firstRowKey?.let { firstKey ->
            rowCardRequesters[firstKey]?.firstOrNull()
        }
    }
    // The same requester goes to the chips and to the rows list, so the rows can send focus back
    // up to the chips.
    val chipFocusRequester = remember { FocusRequester() }

    // Scrolls the rows so the focused row settles at the row header inset.
    val defaultBringIntoViewSpec = LocalBringIntoViewSpec.current
    // This is re-created when density changes, because the inset is converted to pixels here.
    val customBringIntoView = remember(density, defaultBringIntoViewSpec) {
        val rowHeaderPinPx = with(density) { MODERN_ROW_HEADER_FOCUS_INSET.toPx() }
        object : BringIntoViewSpec {
            /**
             * The spec ignores size and containerSize and always aligns the item's leading edge to
             * the pin. For example, with a 100px pin, an offset of 340 scrolls 240 and an offset
             * of -60 scrolls -160.
             */
            override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
                // Offsets within 1px of the pin count as already settled. This stops repeated tiny
                // scrolls.
                if (abs(offset - rowHeaderPinPx) < 1f) return 0f
                return offset - rowHeaderPinPx
            }
        }
    }

    // The hero is declared first, so the rows column draws on top of it.
    Box(Modifier.fillMaxSize()) {
        ModernHomeHero(
            heroItem = heroItem,
            trailerNativeUrl = uiState.heroTrailerNativeUrl,
            trailerAudioUrl = uiState.heroTrailerAudioUrl,
            autoplayPreviews = uiState.autoplayPreviews,
            rowsViewportHeight = rowsViewportHeight,
            modifier = Modifier.fillMaxSize(),
        )

        // The column sits at the bottom with the same height the hero was given, so both agree on
        // where the rows begin.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .height(rowsViewportHeight),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            HomeSourceFilterChips(
                activeFilter = uiState.homeSourceFilter,
                onFilterSelected = onSourceFilterChanged,
                modifier = Modifier.focusRequester(chipFocusRequester),
                downFocusRequester = firstCardRequester,
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
            // The custom spec is scoped to the rows list only, so the chips keep the default
            // bring-into-view behaviour.
            CompositionLocalProvider(
                LocalBringIntoViewSpec provides customBringIntoView,
            ) {
                // weight(1f) gives the list whatever height is left after the chips and the
                // spacer. The list updates heroItem before it forwards the item to the caller.
                ModernHomeRowsList(
                    uiState = uiState,
                    rowCardRequesters = rowCardRequesters,
                    rowsViewportHeight = rowsViewportHeight,
                    chipFocusRequester = chipFocusRequester,
                    audioFeedback = audioFeedback,
                    onFocusSettled = onFocusSettled,
                    onItemFocused = { item ->
                        heroItem = item
                        onHeroItemFocused(item)
                    },
                    onRowScrollChanged = onRowScrollChanged,
                    onSeeAll = onSeeAll,
                    onNearEndScroll = onNearEndScroll,
                    onRetryRow = onRetryRow,
                    onNavigateToSources = onNavigateToSources,
                    onRemoveFromContinueWatching = onRemoveFromContinueWatching,
                    onNavigateToDetail = onNavigateToDetail,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
