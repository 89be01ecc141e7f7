/*
 * Immutable snapshot of the focus targets and back handler that the current content screen
 * registers.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.ui.focus.FocusRequester

data class ChromeFocusState(
    val contentFocusRequester: FocusRequester,
    val entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
    val contentBackHandler: (() -> Unit)? = null,
    val contentFocusReady: Boolean = true,
)
