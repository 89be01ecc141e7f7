/*
 * Shows a skip button while the playback time lies inside a skip interval, and decides when it
 * appears, takes focus and hides itself. Three flags drive it: the caller's dismissed and
 * controlsVisible, and an internal autoHidden. The progress Animatable runs from 0 to 1 as a
 * 10-second countdown, but only while controls are hidden. When controls appear, the countdown
 * effect is cancelled and progress keeps its partial value; when they hide again, the countdown
 * resumes for the time left. When the countdown finishes, the button stays hidden until controls
 * show again or the interval changes.
 */
package com.valreren.app.ui.screens.player

import android.view.KeyEvent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

@Composable
fun SkipIntroButton(
    interval: SkipInterval?,
    currentTime: Float,
    dismissed: Boolean,
    controlsVisible: Boolean,
    suppressFocus: Boolean = false,
    onSkip: () -> Unit,
    onDismiss: () -> Unit,
    onHideControls: (() -> Unit)? = null,
    onVisibilityChanged: (Boolean) -> Unit = {},
    onFocused: (() -> Unit)? = null,
    focusRequester: FocusRequester? = null,
    downFocusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    // autoHidden turns true only when the countdown completes. manuallyDismissed remembers a
    // dismissal so that a later un-dismiss does not restart the countdown; only the interval reset
    // effect clears it.
    var autoHidden by remember { mutableStateOf(false) }
    var manuallyDismissed by remember { mutableStateOf(false) }
    val internalFocusRequester = remember { FocusRequester() }
    val requester = focusRequester ?: internalFocusRequester
    var isFocused by remember { mutableStateOf(false) }
    // progress starts at 1f, but the interval effect snaps it to 0f when it first launches. It
    // also sets the width fraction of the countdown bar, so the bar fills from empty to full.
    val progress = remember { Animatable(1f) }

    // Reset timer when skip interval changes
    LaunchedEffect(interval?.startTime, interval?.endTime, interval?.type) {
        autoHidden = false
        manuallyDismissed = false
        // Snapping to 0 gives the new interval the full 10 seconds again.
        progress.snapTo(0f)
    }

    // Remember a manual dismissal; restart the timer when un-dismissed otherwise
    LaunchedEffect(dismissed) {
        if (dismissed) {
            manuallyDismissed = true
        } else {
            // If the caller clears dismissed after a manual dismissal, the countdown is not
            // restarted; it restarts only when dismissed is cleared without a manual dismissal
            // having been seen.
            if (!manuallyDismissed) {
                autoHidden = false
                progress.snapTo(0f)
            }
        }
    }

    // Both ends of the window are inclusive, so startTime 30 and endTime 90 still show at
    // currentTime 90. Once dismissed, the button can appear only while controls are visible.
    val shouldShow = interval != null &&
        currentTime >= interval.startTime &&
        currentTime <= interval.endTime &&
        (!dismissed || controlsVisible)

    // Count down the remaining time while controls are hidden, then auto-hide
    LaunchedEffect(shouldShow, autoHidden, controlsVisible) {
        if (shouldShow && !autoHidden && !controlsVisible) {
            // This converts the unfinished fraction into milliseconds: if controls were shown at
            // progress 0.4, the resumed countdown lasts (1 - 0.4) * 10000 = 6000 ms. At progress 1
            // this gives 0, and coerceAtLeast(1) turns that into a 1 ms tween.
            val remaining = ((1f - progress.value) * 10_000).toInt()
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = remaining.coerceAtLeast(1),
                    easing = LinearEasing
                )
            )
            // This line is reached only when animateTo runs to the end. If any key changes first,
            // the coroutine is cancelled before it and autoHidden stays false.
            autoHidden = true
        }
    }

    LaunchedEffect(shouldShow, controlsVisible, suppressFocus) {
        // Focus is requested again each time controls hide while the button is shown, unless the
        // caller suppresses it.
        if (shouldShow && !controlsVisible && !suppressFocus) {
            requester.requestFocusAfterFrames()
        }
    }

    // Auto-hiding only takes effect while controls are hidden; showing the controls brings the
    // button back.
    val isVisible = shouldShow && (!autoHidden || controlsVisible)

    LaunchedEffect(isVisible) {
        // The caller hears of each change in visibility, and also of the first value when the
        // effect is first launched.
        onVisibilityChanged(isVisible)
    }

    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(tween(300)) + scaleIn(tween(300), initialScale = 0.8f),
        exit = fadeOut(tween(200)) + scaleOut(tween(200), targetScale = 0.8f),
        modifier = modifier
    ) {
        val buttonModifier = Modifier
            .focusRequester(requester)
            .then(
                if (downFocusRequester != null || upFocusRequester != null) {
                    // Directional targets are set only when at least one neighbour requester is
                    // given; otherwise default focus search applies.
                    Modifier.focusProperties {
                        downFocusRequester?.let { down = it }
                        upFocusRequester?.let { up = it }
                    }
                } else {
                    Modifier
                }
            )
            .onPreviewKeyEvent { keyEvent ->
                val nativeEvent = keyEvent.nativeKeyEvent
                // Only key-down events are examined, and returning true consumes the key before
                // default focus movement. Any exception thrown by requestFocus is ignored, and the
                // key still counts as handled.
                when (nativeEvent.action) {
                    KeyEvent.ACTION_DOWN -> when (nativeEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (downFocusRequester != null) {
                                try { downFocusRequester.requestFocus() } catch (_: Exception) {}
                                true
                            } else {
                                false
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // D-pad up prefers the given neighbour. Without one, it asks the
                            // caller to hide the controls. If neither exists, the key passes
                            // through.
                            if (upFocusRequester != null) {
                                try { upFocusRequester.requestFocus() } catch (_: Exception) {}
                                true
                            } else if (onHideControls != null) {
                                onHideControls()
                                true
                            } else {
                                false
                            }
                        }
                        else -> false
                    }
                    else -> false
                }
            }
            .onFocusChanged {
                // isFocused switches the icon and label colours to the onSecondary scheme, to
                // match the focused container.
                isFocused = it.isFocused
                if (it.isFocused) {
                    onFocused?.invoke()
                }
            }

        // Pressing the card calls onSkip. The button does not change its own dismissed state when
        // pressed.
        Card(
            onClick = onSkip,
            modifier = buttonModifier,
            shape = CardDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
            colors = CardDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh.copy(alpha = 0.85f),
                focusedContainerColor = NuvioTheme.colors.secondary
            )
        ) {
            Column(
                modifier = Modifier.width(IntrinsicSize.Max)
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.SkipNext,
                        contentDescription = "Skip intro",
                        modifier = Modifier.size(20.dp),
                        tint = if (isFocused) NuvioTheme.colors.onSecondary else NuvioTheme.colors.onPrimary
                    )
                    Text(
                        text = getSkipLabel(interval?.type),
                        modifier = Modifier.padding(start = UnifiedTokens.Space.xs),
                        color = if (isFocused) NuvioTheme.colors.onSecondary else NuvioTheme.colors.onPrimary,
                        fontSize = UnifiedTokens.Type.control
                    )
                }

                // The outer box is the full-width track. The inner box draws the filled part,
                // sized by progress.value.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(UnifiedTokens.Space.xxs)
                        .clip(RoundedCornerShape(bottomStart = UnifiedTokens.Radius.sm, bottomEnd = UnifiedTokens.Radius.sm))
                        .background(NuvioTheme.colors.glassBg)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress.value)
                            .height(UnifiedTokens.Space.xxs)
                            .background(
                                NuvioTheme.colors.surface.copy(
                                    alpha = if (!controlsVisible && !autoHidden && !dismissed) 0.85f else 0f
                                )
                            )
                    )
                }
            }
        }
    }
}

/**
 * Maps the interval type to a label after trimming and lowercasing it, so " OP " gives "Skip
 * Intro". A null or unrecognised type falls back to "Skip".
 */
private fun getSkipLabel(type: String?): String {
    return when (type?.trim()?.lowercase()) {
        "op", "opening", "intro", "mixed-op" -> "Skip Intro"
        "recap" -> "Skip Recap"
        "ed", "ending", "credits", "outro", "mixed-ed" -> "Skip Outro"
        else -> "Skip"
    }
}
