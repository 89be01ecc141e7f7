package com.valreren.app.ui.screens.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.components.PillButtonVariant
import com.valreren.app.ui.components.ValrerenPillButton
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Small tinted label used to show a quality value. The caller picks the color, and it drives both
 * the fill and the text.
 */
@Composable
private fun QualityBadge(
    label: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The background is the badge color at 15% alpha, so the fill stays faint behind the label.
    // For example, an opaque color gives a fill at 0.15 opacity.
    Box(
        modifier = modifier
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
    ) {
        // The label uses the full, unmodified color so it contrasts with the faint fill behind it.
        // The badge's meaning is carried by the color alone.
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
            color = color,
        )
    }
}

// ── Action buttons ───────────────────────────────────────────────────────────

/**
 * Details screen action row - two primary actions (Play + Watchlist) plus optional Trailer.
 *
 * Focus contract:
 * - UP on every button goes to [upRequester]
 * - LEFT on Play and RIGHT on Trailer use the cancel-sentinel to stay put
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun ActionButtonRow(
    playButtonLabel: String,
    isInWatchlist: Boolean,
    hasTrailer: Boolean,
    hasStreams: Boolean,
    onPlay: () -> Unit,
    onToggleWatchlist: () -> Unit,
    onPlayTrailer: () -> Unit,
    onPlayButtonFocused: () -> Unit,
    onPlayButtonUnfocused: () -> Unit,
    modifier: Modifier = Modifier,
    upRequester: FocusRequester? = null,
    playRequester: FocusRequester? = null,
    watchlistRequester: FocusRequester? = null,
    trailerRequester: FocusRequester? = null,
    audioFeedback: FocusAudioFeedback? = null,
) {
    // Buttons are laid out left to right as Play, Watchlist, then Trailer when present. Each
    // button's LEFT and RIGHT links must follow that order, and every button links UP to the same
    // upRequester.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Primary: Play
        ValrerenPillButton(
            label = playButtonLabel,
            icon = "\u25B6",
            onClick = onPlay,
            modifier = Modifier.testTag("PlayButton"),
            variant = PillButtonVariant.Primary,
            focusRequester = playRequester,
            links = FocusLinks(
                up = upRequester,
                // Sentinel: LEFT stays on Play
                left = FocusRequester.Cancel,
                right = watchlistRequester,
            ),
            onFocused = onPlayButtonFocused,
            onUnfocused = onPlayButtonUnfocused,
        )

        // Secondary: Watchlist
        ValrerenPillButton(
            label = if (isInWatchlist) "In Watchlist" else "Watchlist",
            icon = "\uD83D\uDCCB",
            onClick = onToggleWatchlist,
            variant = if (isInWatchlist) PillButtonVariant.Secondary else PillButtonVariant.Outline,
            focusRequester = watchlistRequester,
            links = FocusLinks(
                up = upRequester,
                left = playRequester,
                right = trailerRequester,
            ),
        )

        // Optional: Trailer
        if (hasTrailer) {
            // Trailer is the last button, so RIGHT cancels to keep focus here. LEFT falls back to
            // Play when no Watchlist requester is passed, so LEFT still leads somewhere inside the
            // row.
            ValrerenPillButton(
                label = "Trailer",
                onClick = onPlayTrailer,
                variant = PillButtonVariant.Outline,
                focusRequester = trailerRequester,
                links = FocusLinks(
                    up = upRequester,
                    left = watchlistRequester ?: playRequester,
                    // Sentinel: RIGHT stays on Trailer
                    right = FocusRequester.Cancel,
                ),
            )
        }
    }
}
