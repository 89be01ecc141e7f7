/*
 * Renders one catalog media card through PremiumContentCard, keying it by row and item and
 * flagging index 0 as the first column. On focus gain it calls onFocused, then plays optional
 * focus audio, then records the row, index and item with the TV focus controller when one is
 * present.
 */
package com.valreren.app.ui.components.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.cards.CardSpec
import com.valreren.app.ui.cards.PremiumContentCard
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.LocalTvFocusController

/**
 * Thin adapter over [com.valreren.app.ui.cards.PremiumContentCard]: wires
 * catalog vocabulary (rowId/itemId/index) into the id-keyed Premium contract
 * and emits focus feedback.
 */
@Composable
fun FocusedMediaCard(
    display: PremiumContentCardDisplay,
    rowId: String,
    itemId: String,
    index: Int,
    requester: FocusRequester,
    links: FocusLinks,
    spec: CardSpec? = CardSpec.Standard,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
    onFocused: () -> Unit = {},
) {
    val controller = LocalTvFocusController.current
    // Joining rowId and itemId, e.g. "row1:42", keeps the same item in two rows distinct. The
    // focus lambda is remembered over every value it captures, so it is rebuilt only when one
    // changes.
    PremiumContentCard(
        display = display,
        cardId = "$rowId:$itemId",
        requester = requester,
        links = links,
        spec = spec,
        onFocusGain = remember(onFocused, audioFeedback, controller, rowId, index, itemId) {
            { _: String ->
                onFocused()
                audioFeedback?.playFocusGain()
                // When no controller is provided in composition, no catalog focus is recorded.
                controller?.recordCatalogFocus(rowId, index, itemId)
            }
        },
        onClick = onClick,
        isFirstColumn = index == 0,
        modifier = modifier,
    )
}
