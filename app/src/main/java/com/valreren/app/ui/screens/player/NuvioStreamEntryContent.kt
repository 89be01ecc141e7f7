/*
 * Builds the content lambda for one entry in the player's stream list, to be run inside a Box that
 * the caller supplies. A column shows the display name on its first row, with a play marker when
 * the entry is current. Below it, the addon and file info appear only when that text is present.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Returns the content as a BoxScope extension lambda rather than emitting it, so the caller
 * chooses the hosting Box; all three arguments are captured when the lambda is created.
 */
private fun NuvioStreamEntryContent(
    addonAndInfo: String,
    displayName: String,
    isCurrent: Boolean,
): @Composable BoxScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(
            horizontal = UnifiedTokens.Space.md,
            vertical = UnifiedTokens.Space.sm,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Name + current indicator row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the name all the width the marker leaves, so a long name is cut to
            // one ellipsized line instead of pushing the marker off the row.
            Text(
                text = displayName,
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.body,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // Entries that are not current draw nothing here, so their names get the full row
            // width.
            if (isCurrent) {
                Text(
                    text = "▶",
                    fontSize = UnifiedTokens.Type.control,
                    color = NuvioTheme.colors.accent,
                )
            }
        }
        // Addon + file info row
        if (addonAndInfo.isNotBlank()) {
            // Empty or whitespace-only info is skipped, so such entries keep only the name row.
            Text(
                text = addonAndInfo,
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
