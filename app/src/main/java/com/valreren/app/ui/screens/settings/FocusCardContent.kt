/*
 * Lays out the inside of a settings card as a vertical stack of icon, title and subtitle, aligned
 * to the start edge with md padding and sm gaps. Only the icon's colour reacts to the selected
 * flag. The column fills whatever size its parent gives it, so the card decides the outer
 * dimensions.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable internal fun FocusCardContent(icon: ImageVector, selected: Boolean, title: String, subtitle: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // contentDescription is null, so accessibility reads only the two texts. The tint is the
        // theme secondary colour when selected and white at 78% alpha otherwise.
        Icon(imageVector = icon, contentDescription = null, tint = if (selected) NuvioTheme.colors.secondary else Color.White.copy(alpha = 0.78f))
        // Title and subtitle each stop at two lines with an ellipsis, so long text never grows the
        // stack past the icon plus four text lines.
        Text(title, color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.subtitle, fontWeight = UnifiedTokens.Type.weightBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
