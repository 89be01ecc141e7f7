/*
 * Focus callback for one card, which ignores the card key. It first passes its index to
 * setRowFocusedIndex. It then plays the focus sound unless chrome is suppressed or no audio
 * feedback is given, and finally calls onCardFocus with the index.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.MutableIntState
import com.valreren.app.ui.feedback.FocusAudioFeedback

class ModernCardFocusHandler(
    private val index: Int,
    private val suppressFocusChrome: Boolean,
    private val audioFeedback: FocusAudioFeedback?,
    private val onCardFocus: (Int) -> Unit,
    private val rowFocusedIndex: MutableIntState,
) : (String) -> Unit {
    override fun invoke(cardKey: String) {
        setRowFocusedIndex(rowFocusedIndex, index)
        if (!suppressFocusChrome) {
            audioFeedback?.playFocusGain()
        }
        onCardFocus(index)
    }
}
