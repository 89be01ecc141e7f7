/*
 * If this card is the pending focus target for its row, requests focus and swallows any failure.
 * It then calls onPendingFocusClaimed whether or not the request succeeded.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.ui.focus.FocusRequester

internal fun modernPendingRowFocusEffect(
    pendingRowFocusKey: String?,
    rowKey: String,
    pendingRowFocusIndex: Int,
    index: Int,
    onPendingFocusClaimed: () -> Unit,
    cardRequester: FocusRequester,
) {
    if (pendingRowFocusKey == rowKey && pendingRowFocusIndex == index) {
        runCatching { cardRequester.requestFocus() }
        onPendingFocusClaimed()
    }
}
