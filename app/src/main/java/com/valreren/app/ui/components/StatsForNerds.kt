/*
 * Shows stream diagnostics as a fading table of labels and values. Each StreamInfo field is paired
 * with its label in a fixed order. Blank values are dropped, and the rest become rows under a bold
 * heading.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Diagnostics panel over the player: one line per [StreamInfo] field that has a value, empty
 * fields are left out.
 */
@Composable
fun StatsForNerds(
    streamInfo: StreamInfo,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    // The rows are built inside the animated content, so they are composed only while the panel is
    // shown or fading out.
    AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut(), modifier = modifier) {
        // The order here is the display order. Blank values, including whitespace-only ones, drop
        // out; when all sixteen are blank, only the heading remains.
        val rows = listOf(
            "Source" to streamInfo.source,
            "Protocol" to streamInfo.protocol,
            "Resolution" to streamInfo.resolution,
            "Video codec" to streamInfo.codec,
            "HDR" to streamInfo.hdrFormats,
            "Bitrate" to streamInfo.bitrate,
            "FPS" to streamInfo.fps,
            "Audio codec" to streamInfo.audioCodec,
            "Audio channels" to streamInfo.audioChannels,
            "Subtitles" to streamInfo.subtitleInfo,
            "Resolve time" to streamInfo.resolveTime,
            "Health" to streamInfo.health,
            "Buffer" to streamInfo.bufferSeconds,
            "Dropped frames" to streamInfo.droppedFrames,
            "Retries" to streamInfo.retryCount,
            "Last error" to streamInfo.lastError,
        ).filter { it.second.isNotBlank() }
        // The first padding is a margin outside the dark panel, and the second insets the text
        // within it; swapping them would move the background.
        Column(
            modifier = Modifier
                .padding(UnifiedTokens.Space.lg)
                .background(UnifiedTokens.Color.playerOverlay, RoundedCornerShape(UnifiedTokens.Radius.sm))
                .padding(UnifiedTokens.Space.md),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
        ) {
            Text(
                text = "Stats for nerds",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            rows.forEach { (label, value) ->
                Row {
                    // A fixed 120 dp label width lines all the values up in one column, and a
                    // longer label wraps inside that width.
                    Text(
                        text = label,
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.caption,
                        modifier = Modifier.width(120.dp),
                    )
                    // Monospace gives every digit the same width, so numbers do not shift sideways
                    // as they update.
                    Text(
                        text = value,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.caption,
                        fontFamily = FontFamily.Monospace,
                    )
                }
            }
        }
    }
}
