/*
 * Gives TV screens their D-pad focus behaviour as Modifier extensions. Cards scale up and get a
 * border while focused, and can take focus only when the focus controller from
 * LocalTvFocusController allows content focus. The first card in a row hands a Left press to the
 * sidebar. Rows group their cards and restore focus to the last focused one. Two key filters
 * either swallow arrow keys while content is inactive or route Back and Escape to a callback.
 */
package com.valreren.app.ui.focus.tv

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.focus.openSidebarFromContentEdge
import com.valreren.app.ui.theme.CinematicTheme

/**
 * Cinematic card focus: [CinematicTheme.focusScale] + [CinematicTheme.focusRing].
 * The card can only take focus while the focus controller allows content focus.
 */
fun Modifier.tvFocusableCard(
    isFirstInRow: Boolean = false,
    onFocused: () -> Unit = {},
    enabled: Boolean = true,
): Modifier = composed {
    // Set only from onFocusChanged below, so the scale and the border follow actual focus rather
    // than the enabled flag.
    var focused by remember { mutableStateOf(false) }
    val controller = LocalTvFocusController.current
    val sidebarRequester = LocalSidebarFocusRequester.current
    // On gaining focus the scale animates from 1f to CinematicTheme.focusScale over durationFast,
    // and back to 1f on losing it.
    val scale by animateFloatAsState(
        targetValue = if (focused) CinematicTheme.focusScale else 1f,
        animationSpec = tween(CinematicTheme.durationFast),
        label = "tvCardScale",
    )
    // A missing controller counts as allowed, because null != false is true. The value is read
    // once per composition and captured by the focus and key lambdas below.
    val contentAllowed = controller?.contentFocusAllowed() != false
    this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        .onFocusChanged {
            // Every focus change updates the flag, but onFocused runs only on gaining focus, never
            // on losing it.
            focused = it.isFocused
            if (it.isFocused) onFocused()
        }
        .then(
            if (focused) {
                Modifier.border(
                    2.dp,
                    CinematicTheme.focusRing,
                    RoundedCornerShape(CinematicTheme.radiusSm),
                )
            } else {
                Modifier
            },
        )
        .focusProperties {
            // Both the controller's permission and the enabled argument must hold for the card to
            // be focusable.
            canFocus = contentAllowed && enabled
            if (isFirstInRow) left = sidebarRequester
        }
        .onPreviewKeyEvent { event ->
            if (!contentAllowed || !enabled) return@onPreviewKeyEvent false
            // Only KeyDown is consumed, so the matching KeyUp still passes through.
            if (event.type == KeyEventType.KeyDown &&
                event.key == Key.DirectionLeft &&
                isFirstInRow
            ) {
                controller?.let { it.openSidebarFromContentEdge() }
                true
            } else {
                false
            }
        }
}

/** Horizontal rail container — dpad moves within row; restores last focused card. */
fun Modifier.tvFocusableRow(
    rowFocusRequester: FocusRequester,
    bringIntoViewRequester: BringIntoViewRequester? = null,
): Modifier = composed {
    // focusGroup keeps D-pad moves inside the row first, and focusRestorer uses rowFocusRequester
    // as its fallback when there is no child to restore.
    this
        .focusGroup()
        .focusRestorer(rowFocusRequester)
        .let { mod ->
            bringIntoViewRequester?.let { mod.bringIntoViewRequester(it) } ?: mod
        }
}

/**
 * Consumes D-pad key presses while [contentAllowed] returns false.
 */
fun Modifier.blockContentFocusWhenInactive(
    contentAllowed: () -> Boolean,
): Modifier =
    onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        // For example, DirectionUp while contentAllowed() returns false gives true and is
        // consumed, while Enter always gives false and passes through.
        val block =
            when (event.key) {
                Key.DirectionUp, Key.DirectionDown, Key.DirectionLeft, Key.DirectionRight ->
                    !contentAllowed()
                else -> false
            }
        block
    }

/** Routes Back/Escape key presses to [onBack]; the key is consumed when it returns true. */
fun Modifier.handleTvDirectionalKeys(
    zone: TvFocusZone,
    onBack: (() -> Boolean)? = null,
): Modifier =
    onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        when (event.key) {
            // A null onBack gives false, so Back or Escape is not consumed and goes on to other
            // handlers.
            Key.Back, Key.Escape ->
                onBack?.invoke() ?: false
            else -> false
        }
    }

/**
 * Keeps one requester per call site across recompositions, ready to pass to tvFocusableRow.
 */
@Composable
fun rememberBringIntoViewRequester(): BringIntoViewRequester = remember { BringIntoViewRequester() }
