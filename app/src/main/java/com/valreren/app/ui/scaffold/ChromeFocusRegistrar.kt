/*
 * Holds the current ChromeFocusState in Compose snapshot state, so composables that read it
 * recompose when a screen registers new focus targets. Callers replace the whole state through
 * update or reset, because the setter is private.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

class ChromeFocusRegistrar {
    var state by mutableStateOf(
        ChromeFocusState(contentFocusRequester = FocusRequester()),
    )
        private set

    fun update(
        contentFocusRequester: FocusRequester,
        entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
        contentBackHandler: (() -> Unit)? = null,
        contentFocusReady: Boolean = true,
    ) {
        state = ChromeFocusState(
            contentFocusRequester = contentFocusRequester,
            entryFocusRequesterMap = entryFocusRequesterMap,
            contentBackHandler = contentBackHandler,
            contentFocusReady = contentFocusReady,
        )
    }

    /**
     * Drops any registered map and back handler and installs a fresh, unattached requester.
     */
    fun reset() {
        state = ChromeFocusState(contentFocusRequester = FocusRequester())
    }
}
