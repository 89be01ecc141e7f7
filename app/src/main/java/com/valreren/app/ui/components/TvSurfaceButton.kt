/*
 * Renders a clickable TV Surface that scales up slightly, switches to a stronger glass fill and
 * draws a focus-ring border while focused, with the caller's content wrapped in padding. Passing a
 * width fixes the button at that width and 48dp tall; otherwise it sizes to its content.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun TvSurfaceButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    width: Dp? = null,
    content: @Composable () -> Unit,
) {
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
    val border = ClickableSurfaceDefaults.border(
        focusedBorder = Border(
            border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing),
        ),
    )
    val colors = ClickableSurfaceDefaults.colors(
        containerColor = UnifiedTokens.Color.glassFill,
        focusedContainerColor = UnifiedTokens.Color.glassFillStrong,
    )
    // A non-null width pins both dimensions, so the height is always 48dp in that case.
    val sizeMod = if (width != null) {
        Modifier.size(width, 48.dp)
    } else {
        Modifier
    }
    Surface(
        onClick = onClick,
        modifier = modifier.then(sizeMod),
        colors = colors,
        scale = scale,
        border = border,
    ) {
        // Padding sits inside the Surface, so it widens the filled, clickable area around the
        // content rather than spacing the button from its neighbours.
        Box(modifier = Modifier.padding(contentPadding)) {
            content()
        }
    }
}
