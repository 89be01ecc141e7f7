/*
 * Draws one card of the details screen's more-like-this row from a MetaPreview and links left and
 * right focus to its neighbours. Requesters are kept in a shared map keyed by item id, so a card
 * and the neighbours that link to it use the same instance.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.components.catalog.FocusedMediaCard
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks

internal class MoreLikeThisItemContent(
    private val items: List<MetaPreview>,
    private val cardRequesters: MutableMap<String, FocusRequester>,
    private val titles: List<MetaPreview>,
    private val onItemClick: (MetaPreview) -> Unit,
    private val audioFeedback: FocusAudioFeedback?
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val preview = items[index]
        // getOrPut keeps one requester per id across recompositions, and reuses an id's requester
        // if a neighbour's link created it first.
        val focusRequester = cardRequesters.getOrPut(preview.id) { FocusRequester() }
        // Neighbour ids come from titles, not items, at index - 1 and index + 1; getOrNull yields
        // null past either end.
        val leftId = titles.getOrNull(index - 1)?.id
        val rightId = titles.getOrNull(index + 1)?.id
        // A missing neighbour becomes FocusRequester.Cancel, so focus cannot leave the row
        // sideways from its first or last card.
        val focusLeft = leftId?.let { cardRequesters.getOrPut(it) { FocusRequester() } } ?: FocusRequester.Cancel
        val focusRight = rightId?.let { cardRequesters.getOrPut(it) { FocusRequester() } } ?: FocusRequester.Cancel
        FocusedMediaCard(
            display = PremiumContentCardDisplay(
                posterUrl = preview.poster,
                backdropUrl = preview.background,
                name = preview.name,
                type = preview.type,
                year = preview.releaseInfo,
                rating = preview.imdbRating?.toFloatOrNull(),
                genre = preview.genres?.firstOrNull(),
                description = preview.description
            ),
            rowId = "details:more-like-this",
            itemId = preview.id,
            index = index,
            requester = focusRequester,
            links = FocusLinks.horizontalRow(left = focusLeft, right = focusRight, key = "details:more-like-this:$index"),
            onClick = remember(onItemClick, preview) { { onItemClick(preview) } },
            audioFeedback = audioFeedback
        )
    }
}
