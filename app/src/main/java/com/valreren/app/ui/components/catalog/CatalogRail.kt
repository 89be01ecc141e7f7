/*
 * Renders one catalog row as a title above a horizontally scrolling list of cards and wires each
 * card into directional focus navigation. Each card gets its own requester from cardRequesters by
 * position, its immediate neighbours as left and right targets, and up and down targets chosen
 * proportionally from the adjacent rows' requester lists. One bring-into-view requester is shared
 * by the row's focus modifier and every card's links. The sidebar requester comes from a
 * composition local and only the first card uses it.
 */
package com.valreren.app.ui.components.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.cards.CardSpec
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.tv.rememberBringIntoViewRequester
import com.valreren.app.ui.focus.tv.tvFocusableRow
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.tvContentInset
import com.valreren.app.ui.theme.UnifiedTokens
import kotlin.math.roundToInt

/**
 * A single catalog row: title + LazyRow of cards.
 */
@Composable
fun CatalogRail(
    rowId: String,
    title: String,
    items: List<MetaPreview>,
    /** Row-level focus requester. */
    rowFocusRequester: FocusRequester,
    listState: LazyListState = rememberLazyListState(),
    cardRequesters: List<FocusRequester>,
    /** Proportional card up/down requesters for this row. */
    upCardRequesters: List<FocusRequester>? = null,
    downCardRequesters: List<FocusRequester>? = null,
    /** Optional: Up target used when no up card requester resolves. */
    heroUpFocusRequester: FocusRequester? = null,
    spec: CardSpec = CardSpec.Standard,
    onItemClick: (MetaPreview) -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
) {
    // Remembered once per row and shared by the LazyRow modifier and each card's FocusLinks.
    val rowBringIntoView = rememberBringIntoViewRequester()
    // Read from the composition, so the sidebar target follows whatever the enclosing screen
    // provides.
    val sidebarRequester = LocalSidebarFocusRequester.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        Text(
            text = title,
            fontSize = UnifiedTokens.Type.subtitle,
            color = NuvioTheme.colors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(start = tvContentInset),
        )

        // Taking listState as a parameter lets the caller hoist it and keep the row's scroll
        // position.
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(
                horizontal = tvContentInset,
                vertical = UnifiedTokens.Space.xxs,
            ),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            modifier = Modifier
                .tvFocusableRow(rowFocusRequester, rowBringIntoView),
        ) {
            // Keys join rowId and item id, so item ids must be unique within items, and
            // cardRequesters must hold at least one entry per item.
            itemsIndexed(items, key = { _, item -> "$rowId:${item.id}" }) { index, preview ->
                // Maps this card's relative position in the row onto the same
                // fraction of the target list; a single-item row sits in the middle.
                val leftN = index - 1
                // At the row ends these indices fall outside cardRequesters, and getOrNull turns
                // them into null links.
                val rightN = index + 1
                // For example, with 5 items, index 2 gives 2 / 4 = 0.5 and index 4 gives 1.0.
                val proportion = if (items.size > 1) index.toFloat() / (items.size - 1) else 0.5f
                // Keyed on proportion, so the lookup lambda is rebuilt only when the card's
                // relative position changes.
                val proportionalIndex = remember(proportion) {
                    { list: List<FocusRequester> ->
                        if (list.isEmpty()) null
                        else {
                            // For example, proportion 0.5 over a 4-entry list gives 0.5 * 3 = 1.5,
                            // which roundToInt turns into 2. coerceIn then keeps the result inside
                            // the list.
                            val targetIdx = (proportion * (list.size - 1).coerceAtLeast(0)).roundToInt()
                            list.getOrNull(targetIdx.coerceIn(0, list.lastIndex))
                        }
                    }
                }

                // The hero requester is used when upCardRequesters is null or empty, since an
                // empty list makes the lookup return null.
                val upReq = upCardRequesters?.let(proportionalIndex) ?: heroUpFocusRequester
                // Down has no fallback, so with no down list the card gets a null down link.
                val downReq = downCardRequesters?.let(proportionalIndex)

                // The rating string is parsed to a float and becomes null if it is not numeric.
                // Only the first genre is shown, and isWatched is always false in this row.
                FocusedMediaCard(
                    display = PremiumContentCardDisplay(
                        preview.poster,
                        preview.background,
                        preview.name,
                        preview.type,
                        preview.releaseInfo,
                        preview.imdbRating?.toFloatOrNull(),
                        preview.genres?.firstOrNull(),
                        description = preview.description,
                        isWatched = false,
                    ),
                    rowId = rowId,
                    itemId = preview.id,
                    index = index,
                    requester = cardRequesters[index],
                    spec = spec,
                    links = FocusLinks(
                        // Left falls back to the sidebar from the first card.
                        left = cardRequesters.getOrNull(leftN)
                            ?: if (index == 0) sidebarRequester else null,
                        right = cardRequesters.getOrNull(rightN),
                        up = upReq,
                        down = downReq,
                        bringIntoView = rowBringIntoView,
                        key = "$rowId:${preview.id}",
                    ),
                    onClick = remember(onItemClick, preview) { { onItemClick(preview) } },
                    audioFeedback = audioFeedback,
                )
            }
        }
    }
}
