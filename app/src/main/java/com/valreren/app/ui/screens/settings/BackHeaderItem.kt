/*
 * Adds one lazy-list item that pairs a back card with the Source Preferences heading and blurb.
 * The caller's onBack lambda goes straight to the card as its click handler, so the caller decides
 * what leaving this screen does.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

private fun LazyListScope.backHeaderItem(onBack: () -> Unit) {
    item {
        // After the md gap, the weights split the row width 0.80 to 2.0, giving the card about 29%
        // (0.8/2.8) and the heading column about 71%.
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md), verticalAlignment = Alignment.CenterVertically) {
            // selected is fixed to false, so this card never shows a selected state.
            FocusCard("Back", "Return to settings", Icons.AutoMirrored.Filled.ArrowBack, selected = false, onClick = onBack, modifier = Modifier.weight(0.80f))
            Column(Modifier.weight(2.0f)) {
                Text("Source Preferences", color = NuvioTheme.colors.textPrimary, fontWeight = UnifiedTokens.Type.weightBold, style = MaterialTheme.typography.headlineMedium)
                Text("Nuvio-style source filtering without replacing Valreren's addon/debrid backend.", color = NuvioTheme.colors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
