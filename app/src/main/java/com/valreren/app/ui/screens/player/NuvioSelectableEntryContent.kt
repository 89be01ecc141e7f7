/*
 * Renders the inner content of a selectable list entry inside a caller's BoxScope. It lays out a
 * padded row whose weighted column stacks a semi-bold label over an optional single-line caption.
 * An accent marker follows the column only while the entry is selected. Callers build it with the
 * entry's state and invoke it from inside the surface's box.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Suppress("FunctionName", "LongParameterList")
internal class NuvioSelectableEntryContent(
    private val isSelected: Boolean,
    private val label: String,
    private val subtitle: String?,
) {

    @Composable
    operator fun invoke(surfaceScope: BoxScope) {
        with(surfaceScope) {
            Row(
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) measures the marker first and gives this column the remaining width,
                // which keeps the marker at the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = label,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.body,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Null, empty or whitespace-only subtitles add no line, and long ones are cut
                    // to one line with an ellipsis.
                    if (!subtitle.isNullOrBlank()) {
                        Text(
                            text = subtitle,
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.caption,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // Unselected rows get no trailing element, so their text column fills the whole
                // row.
                if (isSelected) {
                    Text(
                        text = "\u2713",
                        color = NuvioTheme.colors.accent,
                        fontSize = UnifiedTokens.Type.body,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
