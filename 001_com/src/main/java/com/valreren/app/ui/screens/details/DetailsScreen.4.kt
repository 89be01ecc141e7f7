package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
private fun DescriptionSection(description: String?, modifier: Modifier = Modifier) {
    // Null or blank text renders nothing, so no toggle or empty padding appears; the early return
    // also smart-casts description to non-null for the lines below.
    if (description.isNullOrBlank()) return
    var isExpanded by remember { mutableStateOf(false) }
    // Length is counted in characters, not rendered lines: a 301-character text gets the toggle
    // even if it fits in three lines, and a 300-character one never does.
    val isLong = description.length > 300

    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.sm),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = description, color = NuvioTheme.colors.textSecondary,
            fontSize = 22.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isExpanded || !isLong) Int.MAX_VALUE else 3,
            style = MaterialTheme.typography.bodyLarge,
        )
        // State inside this branch is only remembered while the text stays long; if it turns
        // short, focus state and requester are dropped and rebuilt later.
        if (isLong) {
            var isFocused by remember { mutableStateOf(false) }
            val focusRequester = remember { androidx.compose.ui.focus.FocusRequester() }
            // A clickable Surface is used so the toggle can take D-pad focus, with the focused
            // scale, fill and border showing which item is selected.
            Surface(
                onClick = {
                    isExpanded = !isExpanded
                },
                modifier =
                    Modifier
                        .padding(top = UnifiedTokens.Space.xxs)
                        .focusRequester(focusRequester)
                        .focusProperties { canFocus = true }
                        .onFocusChanged { isFocused = it.isFocused },
                colors =
                    ClickableSurfaceDefaults.colors(
                        containerColor = Color.Transparent,
                        focusedContainerColor = NuvioTheme.colors.accentSoft,
                    ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                border =
                    ClickableSurfaceDefaults.border(
                        focusedBorder =
                            Border(
                                border = BorderStroke(width = UnifiedTokens.Focus.borderWidth, color = NuvioTheme.colors.accent),
                            ),
                    ),
            ) {
                // The label follows isExpanded, so it always names the action the next click
                // performs.
                Text(
                    text = if (isExpanded) "Show less" else "Show more",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
                    color = NuvioTheme.colors.secondary,
                    fontWeight = UnifiedTokens.Type.weightMedium,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
