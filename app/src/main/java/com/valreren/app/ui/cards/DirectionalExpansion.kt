package com.valreren.app.ui.cards

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp
import com.valreren.app.ui.focus.FocusVelocityTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.roundToInt

// =============================================
// Helper: compute expansion direction / offset
// =============================================

/**
 * Given a card edge + expanded state, returns (offsetXDp, offsetYDp) that the
 * card should shift so expansion deltas point away from the nearest screen edge.
 *
 * Example: card on bottom-right corner →  expands to the left+up →  offset = (-12, -16)
 */
fun CardEdge.expansionOffset(expanded: Boolean): Pair<Float, Float> {
    if (!expanded) return 0f to 0f
    val base = 12f
    val xShift = when (horizontal) {
        HorizontalEdge.Left   -> +base
        HorizontalEdge.Middle -> 0f
        HorizontalEdge.Right  -> -base
    }
    val yShift = when (vertical) {
        // The bottom edge shifts further than the horizontal edges. A card in the bottom-right
        // corner gives (-12, -16).
        VerticalEdge.Bottom -> -16f  // shift up from the bottom edge
        VerticalEdge.Top    -> 0f
        VerticalEdge.Middle -> 0f
    }
    return xShift to yShift
}

/**
 * Remember a [SettledFocusDetector] for the given focused-card key.
 */
@Composable
fun rememberSettledFocusDetector(
    focusKey: String?,
    velocityTracker: FocusVelocityTracker,
    settleDelayMs: Long = 1200L,
): SettledFocusDetector {
    // The detector is remembered once, so a later settleDelayMs changes only the delay here and
    // not the detector's own copy.
    val detector = remember { SettledFocusDetector(velocityTracker, settleDelayMs) }

    // Drive the debounce from a LaunchedEffect that tracks focusKey changes
    LaunchedEffect(focusKey) {
        // This runs again whenever the key changes, and the old effect is cancelled. The settle
        // timer therefore restarts, and a key that changes faster than settleDelayMs never reaches
        // onSettleTimerElapsed.
        detector.onFocusChanged(focusKey)
        // Wait for the settle delay, then mark settled
        delay(settleDelayMs)
        detector.onSettleTimerElapsed()
    }

    return detector
}

/**
 * Remember a [SimpleSettledDetector] that auto-polls for idle state.
 */
@Composable
fun rememberSimpleSettledDetector(
    settleDelayMs: Long = 1200L,
): SimpleSettledDetector {
    val detector = remember { SimpleSettledDetector(settleDelayMs) }

    // Keying on Unit keeps a single polling loop for the life of the composition. It checks every
    // 100ms, so settling can be noticed up to 100ms late.
    LaunchedEffect(Unit) {
        while (isActive) {
            delay(100L) // Poll every 100ms
            detector.checkSettled()
        }
    }

    return detector
}

// =============================================
// Direction-aware expand modifier
// =============================================

/**
 * Expand the card with direction-aware anchoring.
 *
 * Uses a custom [layout] modifier that measures the content at the expanded
 * size while reporting the resting size to the layout system. Combined with
 * [graphicsLayer] scale for a smooth spring animation, the card visually
 * grows from its resting position toward the expanded size.
 *
 * When collapsed: content is scaled down to the resting size and clipped.
 * When expanding: scale animates from resting/expanded to 1.0 via spring, clip off.
 * When collapsing: scale animates back; clip re-applied once progress is near 0.
 *
 * @param expanded     Whether the card is currently expanded
 * @param edge         Which screen edge the card is snapped to
 * @param restingWidth  Width of the card in resting (collapsed) state
 * @param restingHeight Height of the card in resting (collapsed) state
 * @param expandedWidth  Target width when expanded
 * @param expandedHeight Target height when expanded
 * @param animationSpec Spring spec for the expansion animation
 */
@Composable
fun Modifier.directionalExpand(
    expanded: Boolean,
    edge: CardEdge = CardEdge(),
    restingWidth: Dp,
    restingHeight: Dp,
    expandedWidth: Dp,
    expandedHeight: Dp,
    animationSpec: AnimationSpec<Float> = spring(dampingRatio = 0.5f, stiffness = 400f),
): Modifier {
    val density = LocalDensity.current
    // The sizes are rounded to whole pixels before the scale ratios are taken, so the scale
    // matches the fixed constraints exactly.
    val restingWPx = with(density) { restingWidth.toPx().roundToInt() }
    val restingHPx = with(density) { restingHeight.toPx().roundToInt() }
    val expandedWPx = with(density) { expandedWidth.toPx().roundToInt() }
    val expandedHPx = with(density) { expandedHeight.toPx().roundToInt() }
    val rWf = restingWPx.toFloat()
    val rHf = restingHPx.toFloat()
    val eWf = expandedWPx.toFloat()
    val eHf = expandedHPx.toFloat()

    // The initial value matches the first expanded state, so a card that starts expanded does not
    // animate in from 0.
    val animProgress = remember { Animatable(if (expanded) 1f else 0f) }
    LaunchedEffect(expanded) {
        animProgress.animateTo(
            targetValue   = if (expanded) 1f else 0f,
            animationSpec = animationSpec,
        )
    }
    // Reading the value here recomposes on every animation frame, which refreshes sX, sY and
    // needClip.
    val p = animProgress.value

    // Scale for visual animation: lerp from (resting/expanded) to 1.0
    val sX = lerp(rWf / eWf, 1f, p)
    val sY = lerp(rHf / eHf, 1f, p)

    // Horizontal offset: shift layout so resting sits at the correct edge
    val offX = when (edge.horizontal) {
        HorizontalEdge.Left   -> 0
        // Integer division truncates toward zero, so an odd size difference leaves the content off
        // centre by up to one pixel.
        HorizontalEdge.Middle -> (restingWPx - expandedWPx) / 2
        HorizontalEdge.Right  -> restingWPx - expandedWPx
    }
    // Vertical offset: top edge stays fixed, bottom edge shifts up
    val offY = when (edge.vertical) {
        VerticalEdge.Top    -> 0
        VerticalEdge.Bottom -> restingHPx - expandedHPx
        VerticalEdge.Middle -> (restingHPx - expandedHPx) / 2
    }

    // Transform origin based on which corner is fixed
    val originX = when (edge.horizontal) {
        HorizontalEdge.Left   -> 0f
        HorizontalEdge.Middle -> 0.5f
        HorizontalEdge.Right  -> 1f
    }
    val originY = when (edge.vertical) {
        VerticalEdge.Top    -> 0f
        VerticalEdge.Bottom -> 1f
        VerticalEdge.Middle -> 0.5f
    }
    // Only clip when fully collapsed (p < 0.02) AND not in expanded state.
    // Once expanded, the content may overflow.
    val needClip = !expanded && p < 0.02f

    return this
        // Measure child at the EXPANDED size, then report the RESTING size.
        // This makes the Box the same size as resting while the child draws
        // outside the Box bounds (visual-only). The graphicsLayer scale then
        // shrinks the child down to resting size for the collapsed state;
        // the layout size itself is not animated.
        .layout { measurable, constraints ->
            // Measure at EXPANDED size
            val placeable = measurable.measure(
                Constraints.fixed(width = expandedWPx, height = expandedHPx)
            )
            // Report RESTING size
            layout(restingWPx, restingHPx) {
                // Placing at (resting - expanded) pushes the child left or up so the fixed edge of
                // the expanded content lines up with the same edge of the resting box. Example:
                // resting 200px, expanded 260px, Right gives offX = -60, so both right edges sit
                // at x = 200.
                placeable.placeRelative(offX, offY)
            }
        }
        .graphicsLayer {
            clip           = needClip          // content can overflow freely when expanded
            scaleX         = sX
            scaleY         = sY
            // The origin must be the edge kept by offX/offY, or the scaled content would drift off
            // the resting box while p animates.
            transformOrigin = TransformOrigin(originX, originY)
        }
}
