package com.valreren.app.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.data.catalog.SourceHealth
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Wraps the full catalog manager for use inside the root layout; onBack is a no-op because the
 * host screen owns back navigation here.
 */
@Composable
fun CatalogManagerEmbeddedScreen(
    contentFocusRequester: FocusRequester? = null
) {
    CatalogManagerScreen(
        onBack = {},
        embeddedInRoot = true,
        contentFocusRequester = contentFocusRequester
    )
}

// Shows at most eight sources, each with a status-colored dot.
@Composable
private fun HealthBanner(health: List<SourceHealth>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(NuvioTheme.colors.backgroundCard)
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Sources past the eighth are silently dropped, so a failing source beyond that point
        // never shows; with an empty list the banner renders as an empty card.
        health.take(8).forEach { source ->
            val color = when (source.status) {
                "ok" -> NuvioTheme.colors.success
                "degraded" -> NuvioTheme.colors.warning
                else -> NuvioTheme.colors.error
            }
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(color)
                )
                // Small gap so the dot and the source name read as one item inside the spaced row.
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.xxs))
                Text(
                    text = source.source,
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
