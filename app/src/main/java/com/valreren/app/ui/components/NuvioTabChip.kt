/*
 * Wraps ValrerenChip to add sound: the click sound plays before the caller's onClick, and the
 * focus sound plays on focus; with a null audioFeedback the chip stays silent.
 */
package com.valreren.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valreren.app.ui.feedback.FocusAudioFeedback

/** A [ValrerenChip] that plays the focus and click sounds of [audioFeedback]. */
@Composable
fun NuvioTabChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    audioFeedback: FocusAudioFeedback? = null,
) {
    ValrerenChip(
        label = label,
        selected = selected,
        onClick = {
            audioFeedback?.playClick()
            onClick()
        },
        modifier = modifier,
        onFocused = { audioFeedback?.playFocusGain() },
    )
}
