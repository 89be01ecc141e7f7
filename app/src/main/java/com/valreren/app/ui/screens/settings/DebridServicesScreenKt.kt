/*
 * Draws a small text button for a remote-driven settings screen. Its fill and border switch theme
 * colors as focus arrives and leaves. Focus is tracked in local state, and the click goes straight
 * to the caller's callback.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
private fun AuthActionButton(
    label: String,
    onClick: () -> Unit
) {
    // Kept across recompositions and starts false, so the button draws unfocused until
    // onFocusChanged reports otherwise.
    var focused by remember { mutableStateOf(false) }
    // Modifier order matters here. Clipping comes before background so the fill is rounded.
    // onFocusChanged sits before clickable so it sees the focus of the clickable target. Padding
    // comes last, so it insets the label inside the border.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(if (focused) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface)
            .border(
                width = 1.dp,
                color = if (focused) NuvioTheme.colors.focusRing else NuvioTheme.colors.border,
                shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs)
    ) {
        // The label stays accent-colored whether or not the button is focused.
        Text(
            text = label,
            color = NuvioTheme.colors.accent,
            fontSize = UnifiedTokens.Type.control,
            fontWeight = UnifiedTokens.Type.weightSemiBold
        )
    }
}
