/*
 * Draws the inside of one single-choice settings row in a padded, full-width Row. A title sits
 * above an optional description, followed by optional trailing text and a check icon when the row
 * is selected. The text column takes all leftover width through weight(1f), which pushes the
 * trailing text and icon to the right edge. Selection changes the title colour and whether the
 * icon appears, while the description and trailing text stay textSecondary either way.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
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

class SingleChoiceOptionContent(
    private val option: SettingsPickerOption<String>,
    private val isSelected: Boolean
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(UnifiedTokens.Space.lg),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) comes from the enclosing Row scope; with no trailing text and no icon,
            // the column fills the row width minus padding.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = option.title,
                    color = if (isSelected) UnifiedTokens.Color.accent else UnifiedTokens.Color.textPrimary,
                    fontFamily = option.titleFontFamily,
                    style = MaterialTheme.typography.bodyLarge
                )
                // isNullOrBlank skips null, empty and whitespace-only descriptions, so the xs
                // spacer appears only when text follows it.
                if (!option.description.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    Text(
                        text = option.description,
                        color = UnifiedTokens.Color.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Same rule as the description: the md spacer is added only together with the trailing
            // text, leaving no gap when it is absent.
            if (!option.trailing.isNullOrBlank()) {
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.md))
                Text(
                    text = option.trailing,
                    color = UnifiedTokens.Color.textSecondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The icon brings its own md spacer, so a selected row with trailing text shows the
            // text, a gap, then the icon, in that order.
            if (isSelected) {
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.md))
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Selected",
                    modifier = Modifier.size(20.dp),
                    tint = UnifiedTokens.Color.accent
                )
            }
        }
    }
}
