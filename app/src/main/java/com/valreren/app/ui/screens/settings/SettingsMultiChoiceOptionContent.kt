/*
 * Lays out a weighted text column beside an optional trailing icon inside one padded row. The
 * caller supplies isSelected, and it changes only the title colour and whether the icon is shown.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.UnifiedTokens

// Card content for one option: title, optional description and a check mark when selected.
@Composable
internal fun ColumnScope.SettingsMultiChoiceOptionContent(
    isSelected: Boolean,
    option: SettingsPickerOption<String>,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text all the width left after the icon, so long titles wrap instead
        // of pushing the check mark off the row.
        Column(modifier = Modifier.weight(1f)) {
            // The title uses the option's own font family, and selection switches its colour
            // between accent and primary.
            Text(
                text = option.title,
                color = if (isSelected) UnifiedTokens.Color.accent else UnifiedTokens.Color.textPrimary,
                fontFamily = option.titleFontFamily,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Null, empty and whitespace-only descriptions all skip both the spacer and the second
            // text.
            if (!option.description.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                Text(
                    text = option.description,
                    color = UnifiedTokens.Color.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        if (isSelected) {
            // The md spacer is added only together with the icon, so unselected rows give the text
            // the full row width.
            Spacer(modifier = Modifier.width(UnifiedTokens.Space.md))
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Selected",
                modifier = Modifier.size(20.dp),
                tint = UnifiedTokens.Color.accent,
            )
        }
    }
}
