package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import com.valreren.app.R
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Padding is applied after the caller's modifier, so the start inset adds to any padding the
 * caller supplies.
 */
@Composable
private fun BackButton(onClick: () -> Unit, modifier: Modifier = Modifier, downRequester: FocusRequester? = null, audioFeedback: FocusAudioFeedback? = null) {
    val tvMetrics = LocalTvLayoutMetrics.current
    val isFocused = remember { mutableStateOf(false) }
    Surface(
        onClick = onClick,
        modifier = modifier
            .testTag("BackButton")
            .padding(start = tvMetrics.contentPadding)
            .then(
                if (downRequester != null) {
                    // Moving down from the back button goes to the given requester
                    val focusProps: FocusProperties.() -> Unit = remember(downRequester) {
                        {
                            down = downRequester
                        }
                    }
                    Modifier.focusProperties(focusProps)
                } else {
                    // With no requester, down-navigation falls back to the default focus search.
                    Modifier
                }
            )
            .onFocusChanged(
                remember(audioFeedback) {
                    {
                    // The local flag makes the sound play once per focus gain; repeated focus
                    // events while already focused stay silent until focus is lost and regained.
                    if (it.isFocused && !isFocused.value) {
                        isFocused.value = true
                        audioFeedback?.playFocusSound()
                    } else if (!it.isFocused) {
                        isFocused.value = false
                    }
                    }
                }
            ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = UnifiedTokens.Color.glassFillStrong,
            focusedContainerColor = UnifiedTokens.Color.glassFillStrong
        ),
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = UnifiedTokens.Motion.focusScale
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
            )
        )
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_back),
            contentDescription = stringResource(R.string.common_back),
            modifier = Modifier
                .padding(UnifiedTokens.Space.sm)
                .alpha(UnifiedTokens.Alpha.secondary)
                .size(24.dp),
            tint = Color.White
        )
    }
}

@Composable
private fun QualityBadgeRow(cacheBadge: CacheBadge, modifier: Modifier = Modifier) {
    // FlowRow wraps badges onto new lines when they exceed the available width; with none of the
    // three flags set the row is empty.
    androidx.compose.foundation.layout.FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
    ) {
        if (cacheBadge.isCached) {
            // The 4K labels need an exact "4K" match on highestQuality; any other value, including
            // null, gives the bolt alone.
            val label = when {
                cacheBadge.highestQuality == "4K" && cacheBadge.hasHDR -> "\u26A1 4K HDR"
                cacheBadge.highestQuality == "4K" -> "\u26A1 4K"
                else -> "\u26A1"
            }
            QualityBadge(label = label, color = NuvioTheme.colors.debrid)
        }
        // HDR can show twice when cached 4K HDR, once inside the cached label and once as its own
        // badge.
        if (cacheBadge.hasHDR) {
            QualityBadge(label = "HDR", color = NuvioTheme.colors.accent)
        }
        if (cacheBadge.hasAtmos) {
            QualityBadge(label = "Dolby Atmos", color = NuvioTheme.colors.accent)
        }
    }
}
