package com.valreren.app.ui.util

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.debugInspectorInfo
import kotlinx.coroutines.delay

/**
 * Composition local to enable/disable recomposition highlighting.
 */
val LocalRecompositionHighlighterEnabled = compositionLocalOf { false }

/**
 * Modifier that highlights composable recompositions with a border overlay.
 * 
 * Shows a colored border based on the number of recompositions seen within
 * the last 3 seconds; the border disappears once no recomposition happened for 3 seconds:
 * - Green: 1-2 recompositions
 * - Yellow: 3-5 recompositions
 * - Red: Frequent recompositions (potential performance issue)
 * 
 * Only active when LocalRecompositionHighlighterEnabled is true.
 */
@Stable
fun Modifier.recompositionHighlighter(): Modifier = composed(
    inspectorInfo = debugInspectorInfo { name = "recompositionHighlighter" }
) {
    // Disabled highlighting adds no state, effect or drawing.
    if (!LocalRecompositionHighlighterEnabled.current) {
        return@composed Modifier
    }
    
    // A plain array rather than state, so bumping it during composition never schedules another
    // recomposition.
    val recompositions = remember { LongArray(1) { 0L } }
    val totalRecompositions = remember { mutableLongStateOf(0L) }
    
    recompositions[0]++
    
    LaunchedEffect(recompositions[0]) {
        // Runs once per distinct key, so the count rises only when a recomposition actually
        // happened.
        totalRecompositions.longValue++
        // Reset after 3 seconds without a new recomposition
        delay(3000)
        // Relaunching with a new key cancels this delay, so the reset only fires after three quiet
        // seconds.
        totalRecompositions.longValue = 0
    }
    
    this.drawWithCache {
        onDrawWithContent {
            drawContent()
            
            // Read inside the draw phase, so count changes redraw the border without recomposing
            // the caller.
            val count = totalRecompositions.longValue
            if (count > 0) {
                val alpha = 0.6f
                val color = when {
                    count <= 2 -> Color.Green.copy(alpha = alpha)
                    count <= 5 -> Color.Yellow.copy(alpha = alpha)
                    else -> Color.Red.copy(alpha = alpha)
                }
                
                // Draw a border
                val strokeWidth = (minOf(size.width, size.height) * 0.05f).coerceIn(2f, 12f)
                drawRect(
                    brush = SolidColor(color),
                    size = size,
                    style = Stroke(width = strokeWidth)
                )
            }
        }
    }
}
