/*
 * Draws two fade-in/fade-out overlays for the video player from a PlayerUiState snapshot. One is
 * an ambient pause card that appears while playback is paused and no other player UI is open. The
 * other is a stream-info glance whose visibility the caller controls. Both reuse one private pill
 * that shows resolution, video codec, audio codec and buffering as small chips. No state is kept
 * here, so every recomposition recomputes visibility and text from whatever uiState is passed in.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.VideoSettings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.valreren.app.player.PlayerUiState
import com.valreren.app.ui.components.StreamInfo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun NuvioPlayerAmbientOverlay(
    uiState: PlayerUiState,
    modifier: Modifier = Modifier,
) {
    // The card needs playback paused, no error and a known duration above zero. Every overlay must
    // also be closed: the controls, all four menus, the external-player sheet and the episode
    // picker. This keeps it from stacking under other player UI. Any new menu flag added to
    // PlayerUiState needs its own check here, or the card can appear behind that menu.
    val showPauseCard = !uiState.isPlaying &&
        uiState.error == null &&
        uiState.durationMs > 0L &&
        !uiState.controlsVisible &&
        !uiState.subtitleMenuOpen &&
        !uiState.audioMenuOpen &&
        !uiState.sourceMenuOpen &&
        !uiState.moreMenuOpen &&
        !uiState.externalPlayerSheetOpen &&
        !uiState.showEpisodePicker

    AnimatedVisibility(
        visible = showPauseCard,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        label = "nuvioPauseAmbient",
    ) {
        // The gradient stays transparent down to 55% of the height, then darkens to 72% black at
        // the bottom edge, so only the area behind the text is shaded. The TopStart alignment has
        // no visible effect because the child Row aligns itself to BottomStart.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.55f to Color.Black.copy(alpha = 0.25f),
                        1f to Color.Black.copy(alpha = 0.72f),
                    ),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // SpaceBetween pins the pause icon and title group to the left edge and the stream
            // pill to the right edge, inside the horizontal padding.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(start = UnifiedTokens.Space.xxxl, end = UnifiedTokens.Space.xxxl, bottom = 54.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = Modifier
                            .size(74.dp)
                            .clip(CircleShape)
                            .background(NuvioTheme.colors.accent.copy(alpha = 0.92f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Pause,
                            contentDescription = "Pause",
                            modifier = Modifier.size(38.dp),
                            tint = NuvioTheme.colors.onPrimary,
                        )
                    }
                    Spacer(Modifier.width(UnifiedTokens.Space.lg))
                    Column(verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                        // A blank mediaTitle falls back to "Paused". The title is held to one
                        // ellipsized line so a long name cannot push the stream pill off the row.
                        Text(
                            text = uiState.mediaTitle.ifBlank { "Paused" },
                            color = NuvioTheme.colors.onPrimary,
                            fontSize = UnifiedTokens.Type.sectionTitle,
                            fontWeight = UnifiedTokens.Type.weightBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // Segments are added only when present. With mediaYear 2021 and source
                        // name "Src", the line reads "2021 • " + position + " / " + duration + " •
                        // Src". With no year and a blank source, it reduces to position + " / " +
                        // duration. Both time values come from formatDuration.
                        val subtitle = buildString {
                            uiState.mediaYear?.let { append(it).append(" • ") }
                            append(formatDuration(uiState.currentPositionMs))
                            append(" / ")
                            append(formatDuration(uiState.durationMs))
                            if (uiState.currentSourceName.isNotBlank()) {
                                append(" • ").append(uiState.currentSourceName)
                            }
                        }
                        Text(
                            text = subtitle,
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.body,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                StreamGlancePill(uiState)
            }
        }
    }
}

@Composable
fun NuvioStreamInfoGlance(
    uiState: PlayerUiState,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    // Unlike the pause card, visibility depends only on the caller's flag and checks nothing in
    // uiState, so it can show over open menus if the caller allows it.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
        label = "nuvioStreamGlance",
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 36.dp, end = 44.dp),
            contentAlignment = Alignment.TopEnd,
        ) {
            // The Box fills the width and aligns to TopEnd, so the pill sits in the top-right
            // corner with 36dp of top padding and 44dp of end padding.
            StreamGlancePill(uiState)
        }
    }
}

/**
 * Builds a rounded translucent pill: a stream-settings icon, then one chip per available detail,
 * in a fixed order of resolution, video codec, audio codec and buffering.
 */
@Composable
private fun StreamGlancePill(uiState: PlayerUiState) {
    val streamInfo: StreamInfo? = uiState.streamInfo
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.pill))
            .background(NuvioTheme.colors.surface.copy(alpha = 0.82f))
            .padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.VideoSettings,
            contentDescription = "Stream information",
            modifier = Modifier.size(UnifiedTokens.Space.xl),
            tint = NuvioTheme.colors.accent,
        )
        // The resolution chip always appears. A null streamInfo, a null resolution or a blank
        // resolution all resolve to "Auto", so the pill is never just an icon.
        QualityChip(streamInfo?.resolution?.ifBlank { "Auto" } ?: "Auto")
        // A codec chip appears only for a non-null, non-blank value, and its text is uppercased,
        // so "h264" shows as "H264". The audio codec on the next line follows the same rule.
        streamInfo?.codec?.takeIf { it.isNotBlank() }?.let { QualityChip(it.uppercase()) }
        streamInfo?.audioCodec?.takeIf { it.isNotBlank() }?.let { QualityChip(it.uppercase()) }
        // The buffering chip is hidden when bufferedPercent is zero or negative. A value of 45
        // shows "45% buffered".
        if (uiState.bufferedPercent > 0) {
            QualityChip("${uiState.bufferedPercent}% buffered")
        }
    }
}

/**
 * Renders one small pill-shaped label on the glass background in semi-bold caption text. It does
 * not clip or ellipsize, so long codec strings widen the pill.
 */
@Composable
private fun QualityChip(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.pill))
            .background(NuvioTheme.colors.glassBg)
            .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
        color = NuvioTheme.colors.onPrimary.copy(alpha = 0.88f),
        fontSize = UnifiedTokens.Type.caption,
        fontWeight = UnifiedTokens.Type.weightSemiBold,
    )
}
