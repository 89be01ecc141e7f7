/*
 * Draws a full-screen frame for player overlays and turns the Back key into a dismiss call. The
 * outer Box holds the scrim and the key handler, so Back reaches it only when nothing inside has
 * consumed it. Inside it, the content fills the padded area, and an optional corner element is
 * drawn after the content, so it sits on top. Nothing is composed while visible is false.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Full-screen frame for player overlays: an optional dimming scrim, the content inside
 * [contentPadding], and a clock (or [topEndContent]) at the top end. Back not used by the content
 * dismisses the overlay through [onDismiss], else [onClose].
 */
@Composable
fun PlayerOverlayScaffold(
    visible: Boolean,
    modifier: Modifier = Modifier,
    onClose: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    showClock: Boolean = true,
    showScrim: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    topEndContent: (@Composable () -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // Returning before the Box means no scrim, content or key handler exist while hidden, so Back
    // is handled elsewhere.
    if (!visible) return
    Box(
        modifier = modifier
            .fillMaxSize()
            .then(if (showScrim) Modifier.background(Color.Black.copy(alpha = 0.6f)) else Modifier)
            .onKeyEvent { event ->
                val dismiss = onDismiss ?: onClose
                // Only the key-down of Back matches, so its key-up and all other keys pass on to
                // other handlers.
                if (dismiss != null && event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    dismiss(); true
                } else {
                    false
                }
            },
    ) {
        // contentPadding applies to this inner Box only, so the corner element is placed against
        // the unpadded edge.
        Box(modifier = Modifier.fillMaxSize().padding(contentPadding), content = content)
        // An explicit topEndContent replaces the clock even when showClock is true. With showClock
        // false and no topEndContent, nothing is placed in the corner.
        val topEnd = topEndContent ?: if (showClock) { { PauseOverlayClock() } } else null
        if (topEnd != null) {
            Box(modifier = Modifier.align(Alignment.TopEnd).padding(UnifiedTokens.Space.xl)) { topEnd() }
        }
    }
}
