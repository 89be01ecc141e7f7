package com.valreren.app.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.data.catalog.CatalogDefinition
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
private fun CatalogCard(
    catalog: CatalogDefinition,
    isEnabled: Boolean,
    isShowInHome: Boolean,
    focusRequester: FocusRequester,
    upRequester: FocusRequester,
    downRequester: FocusRequester,
    onToggleEnabled: () -> Unit,
    onToggleShowInHome: () -> Unit
) {
    // Each card owns two focusable surfaces (enable toggle, Home toggle). Left/right move
    // within the card, up/down move between cards.
    val showInHomeRequester = remember { FocusRequester() }

    // The type is lowercased, so "Movie" and "movie" match the same branch; unknown types fall
    // back to the tertiary text colour.
    val typeColor = when (catalog.type.lowercase()) {
        "movie" -> Color(0xFFCF6679)
        "series" -> Color(0xFF42A5F5)
        "anime" -> Color(0xFFAB47BC)
        else -> NuvioTheme.colors.textTertiary
    }

    val typeBadge = when (catalog.type.lowercase()) {
        "movie" -> "M"
        "series" -> "S"
        "anime" -> "A"
        else -> catalog.type.firstOrNull()?.uppercase() ?: "?"
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
            .background(
                if (isEnabled) NuvioTheme.colors.backgroundCard
                else NuvioTheme.colors.backgroundCard.copy(alpha = 0.5f)
            )
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Enable/Disable toggle
        val enableToggleShape = RoundedCornerShape(UnifiedTokens.Radius.xs)
        // Disabled cards get a half-transparent background, so the toggle still reads as a button
        // while dimmed.
        val enableToggleBg = if (isEnabled) NuvioTheme.colors.accent.copy(alpha = 0.2f) else NuvioTheme.colors.background.copy(alpha = 0.5f)
        val enableToggleFinalModifier = Modifier
            .background(enableToggleBg)
        Surface(
            onClick = { onToggleEnabled() },
            modifier = Modifier
                .focusRequester(focusRequester)
                .focusProperties { 
                    // Cancel stops focus from leaving the card to the left; Left is the start of
                    // the card's horizontal focus chain.
                    left = FocusRequester.Cancel 
                    right = showInHomeRequester
                    // Both surfaces send up/down to the same neighbour requesters, so vertical
                    // moves land on the neighbouring card's enable toggle whichever surface had
                    // focus.
                    this.up = upRequester; this.down = downRequester 
                }
                .size(48.dp)
                .clip(enableToggleShape)
                .then(enableToggleFinalModifier),
            colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = Color.Transparent)
        ) {
            Icon(
                imageVector = if (isEnabled) Icons.Default.Check else Icons.Default.Close,
                contentDescription = if (isEnabled) "Enabled" else "Disabled",
                modifier = Modifier.size(24.dp),
                tint = if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.textDisabled
            )
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

        // Type badge
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                .background(typeColor.copy(alpha = if (isEnabled) 0.2f else 0.1f)),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = typeBadge,
                color = if (isEnabled) typeColor else typeColor.copy(alpha = 0.4f),
                fontSize = UnifiedTokens.Type.caption,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

        // Catalog info
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = catalog.name,
                color = if (isEnabled) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textTertiary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The source line is left out entirely when empty, so name-only cards lose the second
            // row and stay vertically centred.
            if (catalog.source.isNotEmpty()) {
                Text(
                    text = catalog.source.replaceFirstChar { it.uppercase() },
                    color = if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))

        // Show in Home indicator
        if (isShowInHome) {
            Icon(
                imageVector = Icons.Default.Home,
                contentDescription = "On Home",
                modifier = Modifier.size(20.dp),
                tint = if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
            )
            Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))
        }

        val actionShape = RoundedCornerShape(UnifiedTokens.Radius.xs)
        // When the catalog is on Home, the highlight is weaker on disabled cards (0.07 against
        // 0.15 alpha); when it is not, the button blends into the card background.
        val actionBg = if (isShowInHome) {
            NuvioTheme.colors.accent.copy(alpha = if (isEnabled) 0.15f else 0.07f)
        } else NuvioTheme.colors.backgroundCard
        val showHomeFinalModifier = Modifier
            .background(actionBg)
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs)
        Surface(
            onClick = { onToggleShowInHome() },
            modifier = Modifier
                .focusRequester(showInHomeRequester)
                .focusProperties { 
                    // Left returns to the enable toggle through the card's shared requester, which
                    // closes the horizontal chain with the right link on the enable toggle.
                    left = focusRequester
                    // Cancel ends the horizontal chain here, so pressing Right never jumps into a
                    // neighbouring layout.
                    right = FocusRequester.Cancel 
                    this.up = upRequester; this.down = downRequester 
                }
                .clip(actionShape)
                .then(showHomeFinalModifier),
            colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = Color.Transparent)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = if (isShowInHome) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                    contentDescription = if (isShowInHome) "On Home" else "Hidden",
                    modifier = Modifier.size(16.dp),
                    tint = if (isShowInHome) {
                        if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
                    } else {
                        if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.4f)
                    }
                )
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))
                Text(
                    text = if (isShowInHome) "On Home" else "Hidden",
                    color = if (isShowInHome) {
                        if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
                    } else {
                        if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.4f)
                    },
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
