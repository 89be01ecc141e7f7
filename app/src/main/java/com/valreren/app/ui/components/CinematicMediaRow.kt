/*
 * Renders a titled horizontal row of media cards for a TV screen. An optional header comes first,
 * and it becomes a single focusable, clickable "See All" bar when a see-all action is supplied.
 * Each card reports focus by storing its index in saveable state and forwarding the item to the
 * caller. A launched effect watches that index and animates the list so the focused card stays in
 * view. RowHeader draws the title, a divider line and, when asked, the "See All" label.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun CinematicMediaRow(
    title: String,
    items: List<MetaPreview>,
    onItemClick: (MetaPreview) -> Unit,
    onItemFocus: (MetaPreview) -> Unit,
    onSeeAll: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // rememberLazyListState is itself saveable, so the scroll offset survives alongside
    // lastFocusedIndex.
    val rowListState = rememberLazyListState()
    // Holds a position, not an item id, so after the list changes it refers to whatever item now
    // sits at that index.
    var lastFocusedIndex by rememberSaveable { mutableIntStateOf(0) }
    
    // Keep the last focused card in view, also after returning to the row.
    LaunchedEffect(lastFocusedIndex) {
        // The guard skips stale or empty cases; for example, with index 5 saved and only 3 items
        // now, no scroll is attempted.
        if (lastFocusedIndex in items.indices) {
            rowListState.animateScrollToItem(lastFocusedIndex)
        }
    }
    // The same contentPadding is used for the header and the LazyRow, so the title lines up with
    // the first card.
    val metrics = LocalTvLayoutMetrics.current

    Column(modifier = modifier.fillMaxWidth()) {
        // A blank title drops the header entirely, and onSeeAll is then unreachable.
        if (title.isNotBlank()) {
            if (onSeeAll == null) {
                // Without a see-all action the header is a plain Box and takes no focus.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = metrics.contentPadding,
                            vertical = UnifiedTokens.Space.xs,
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    RowHeader(title = title, showSeeAll = false)
                }
            } else {
                // The whole header is one focus target, and focus shows through a colour change, a
                // scale and a rounded border.
                Surface(
                    onClick = onSeeAll,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = metrics.contentPadding,
                            vertical = UnifiedTokens.Space.xs,
                        ),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.background,
                        focusedContainerColor = NuvioTheme.colors.surfaceHigh,
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing),
                            shape = RoundedCornerShape(UnifiedTokens.Radius.md),
                        ),
                    ),
                ) {
                    RowHeader(title = title, showSeeAll = true)
                }
            }
        }

        // Horizontal contentPadding insets the first and last cards while still letting them
        // scroll to the edges.
        LazyRow(
            state = rowListState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = metrics.contentPadding),
            horizontalArrangement = Arrangement.spacedBy(metrics.cardGap),
        ) {
            // Keys come from item.id, so ids must be unique within items, because LazyRow rejects
            // duplicate keys.
            itemsIndexed(
                items = items,
                key = { _, item -> item.id },
            ) { index, item ->
                FocusScalingCard(
                    item = item,
                    onClick = { onItemClick(item) },
                    onFocus = {
                        lastFocusedIndex = index
                        onItemFocus(item)
                    },
                )
            }
        }
    }
}

@Composable
private fun RowHeader(
    title: String,
    showSeeAll: Boolean,
) {
    // Both the title and the divider are weighted, and the title uses fill = false. It takes only
    // the width it needs, up to its share, so a long title ellipsizes instead of crowding out the
    // divider and label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = UnifiedTokens.Space.xxs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.headlineMedium,
            color = NuvioTheme.colors.textPrimary,
            fontWeight = UnifiedTokens.Type.weightBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f, fill = false),
        )
        // Padding is applied before background, so the 2dp line is drawn inset. Its end inset
        // drops to zero when the Spacer already separates it from "See All".
        Box(
            modifier = Modifier
                .weight(1f)
                .height(2.dp)
                .padding(
                    start = UnifiedTokens.Space.md,
                    end = if (showSeeAll) 0.dp else UnifiedTokens.Space.md,
                )
                .background(NuvioTheme.colors.divider),
        )
        if (showSeeAll) {
            // The label is added only for the clickable header variant, so the plain header ends
            // at the divider.
            Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))
            Text(
                text = "See All",
                style = MaterialTheme.typography.bodyLarge,
                color = NuvioTheme.colors.secondary,
                fontWeight = UnifiedTokens.Type.weightMedium,
            )
        }
    }
}
