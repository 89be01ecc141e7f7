/*
 * Lazy-row item that draws a show-more tile at the end of a row. The tile is wired into
 * directional focus: left goes to the row's last card, and up or down to the last card of the
 * requester lists given for those directions. Clicking it calls onSeeAll.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.feedback.FocusAudioFeedback

class ModernShowMoreTileItem(
    private val cardRequesters: List<FocusRequester>,
    private val rowTitle: String,
    private val cardWidth: androidx.compose.ui.unit.Dp,
    private val cardHeight: androidx.compose.ui.unit.Dp,
    private val showMoreRequester: FocusRequester,
    private val upCardRequesters: List<FocusRequester>?,
    private val downCardRequesters: List<FocusRequester>?,
    private val onSeeAll: () -> Unit,
    private val audioFeedback: FocusAudioFeedback?,
    private val suppressFocusChrome: Boolean,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // lastOrNull gives a null neighbour when a requester list is empty, and the safe call also
        // gives null when the up or down list is absent.
        ShowMoreTile(
            rowTitle = rowTitle,
            cardWidth = cardWidth,
            cardHeight = cardHeight,
            requester = showMoreRequester,
            leftRequester = cardRequesters.lastOrNull(),
            upRequester = upCardRequesters?.lastOrNull(),
            downRequester = downCardRequesters?.lastOrNull(),
            onClick = onSeeAll,
            audioFeedback = audioFeedback,
            suppressFocusChrome = suppressFocusChrome,
        )
    }
}
