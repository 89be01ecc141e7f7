/*
 * Wraps a premium content card for catalog rows. The card is keyed by its row and item ids. Each
 * focus event runs the caller's callback, plays optional focus audio, then reports the row, index
 * and item to the TV focus controller taken from the composition.
 */
package com.valreren.app.ui.components.catalog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.ui.cards.CardSpec
import com.valreren.app.ui.cards.PremiumContentCard
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.LocalTvFocusController

/**
 * [PremiumContentCard] keyed as "rowId:itemId" that plays focus audio and records catalog focus
 * with the current TV focus controller when focused.
 */
@Composable
fun FocusedMediaCard(
    display: PremiumContentCardDisplay,
    rowId: String,
    itemId: String,
    index: Int,
    requester: FocusRequester,
    links: FocusLinks,
    spec: CardSpec = CardSpec.Standard,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
    onFocused: () -> Unit = {},
) {
    // Read from the composition local; when it is null, focus is not recorded, since the call
    // below is null-safe.
    val tvFocusController = LocalTvFocusController.current
    // Only index 0 passes requestInitialFocus as true; the key joins the ids, e.g. row "r1" and
    // item "42" give "r1:42".
    PremiumContentCard(
        display = display,
        cardKey = "$rowId:$itemId",
        requester = requester,
        links = links,
        spec = spec,
        onFocus = { _ ->
            onFocused()
            audioFeedback?.playFocusGain()
            tvFocusController?.recordCatalogFocus(
                rowId = rowId,
                index = index,
                itemId = itemId,
            )
        },
        onClick = onClick,
        requestInitialFocus = index == 0,
        modifier = modifier,
    )
}
