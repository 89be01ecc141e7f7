/*
 * Draws a small translucent label in the top-end corner that shows the current focus zone, sidebar
 * flag, route and last catalog row and index, all read from the focus controller in the
 * composition. It emits nothing in non-debug builds or when no controller is provided.
 */
package com.valreren.app.ui.focus.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Text
import com.valreren.app.BuildConfig
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.theme.UnifiedTokens

/** Overlay debug focus TV — visible uniquement en BuildConfig.DEBUG. */
@Composable
fun FocusDebugOverlay(
    modifier: Modifier = Modifier,
) {
    // BuildConfig.DEBUG is fixed at build time, so in release builds the composable returns before
    // reading anything.
    if (!BuildConfig.DEBUG) return
    // The composition local can be null when no controller is provided higher in the tree, and
    // then nothing is drawn.
    val focus = LocalTvFocusController.current ?: return
    Box(
        modifier = modifier.padding(UnifiedTokens.Space.sm),
        contentAlignment = Alignment.TopEnd,
    ) {
        // The text is rebuilt on each recomposition: three lines followed by row and idx on one
        // line, e.g. "row=null idx=0" before any catalog position is stored.
        val text =
            buildString {
                appendLine("zone=${focus.activeZone}")
                appendLine("sidebar=${focus.sidebarOpen}")
                appendLine("route=${focus.selectedRoute}")
                // The catalog values are read through the controller's state, while zone, sidebar
                // and route come from the controller's own properties.
                append("row=${focus.state.lastCatalogRowId} ")
                append("idx=${focus.state.lastCatalogIndex}")
            }
        Text(
            text = text,
            modifier =
                Modifier
                    .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(UnifiedTokens.Radius.xs))
                    .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
            color = Color.White,
            fontSize = UnifiedTokens.Type.caption,
        )
    }
}
