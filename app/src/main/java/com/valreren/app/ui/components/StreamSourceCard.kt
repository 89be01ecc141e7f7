/*
 * Renders one playable stream as a focusable TV card, showing facts read from its title and a
 * colored health percentage. On each recomposition the card reuses the parse of the stream's title
 * or name, which regexes turn into resolution, codec, audio, size and HDR badge texts, with fixed
 * fallbacks when a pattern is absent. The health score is scaled to a whole percent, and that
 * percent picks both the color of the bar and its label. Focus is tracked in local state so the
 * card can add a shadow, while the Surface applies its own focused color, scale and border.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.Stream
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlin.math.roundToInt

@Composable
fun StreamSourceCard(
    stream: Stream,
    isActive: Boolean = false,
    isDebrid: Boolean = false,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Set only by onFocusChanged below, and read only to decide whether the shadow modifier is
    // applied.
    var isFocused by remember { mutableStateOf(false) }
    
    // Keyed on stream, so the regex parse reruns only when a different stream is passed. The title
    // wins over the name, and when both are null the empty string yields every fallback: Auto,
    // H.264, Stereo, an empty size and no badges.
    val parsedInfo = remember(stream) {
        parseStreamTitle(stream.title ?: stream.name ?: "")
    }
    
    // The score is treated as a fraction and rounded, so 0.87 shows as 87 and 0.5 as 50. Nothing
    // clamps the result, so a score above 1 shows above 100.
    val healthPercent = (stream.healthScore * 100).roundToInt()
    // Bands are checked from the top down: 80 and above is success, 50 to 79 is gold, and anything
    // lower, including negatives, is error.
    val healthColor = when {
        healthPercent >= 80 -> NuvioTheme.colors.success
        healthPercent >= 50 -> NuvioTheme.colors.gold
        else -> NuvioTheme.colors.error
    }

    // isActive changes only the resting container color, since a focused card always uses
    // surfaceHigh. The shadow is added through then() only while focused, which keeps the modifier
    // chain the same otherwise.
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (isFocused) Modifier.shadow(
                    elevation = UnifiedTokens.Elevation.cardFocus,
                    shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
                    ambientColor = Color(0x27FFFFFF),
                    spotColor = Color(0x27FFFFFF)
                ) else Modifier
            )
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isActive) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.06f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.focusRing)
            )
        )
    ) {
        // SpaceBetween, together with the weight on the left column, lets the text column take all
        // spare width while the health column keeps its natural width at the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Left: Resolution + badges
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = parsedInfo.resolution,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.subtitle,
                        fontWeight = UnifiedTokens.Type.weightBold
                    )
                    
                    // Debrid badge
                    if (isDebrid || stream.isDebridCached) {
                        // The badge is shown when the caller marks the stream as debrid or when
                        // the stream itself reports a debrid cache hit.
                        Box(
                            modifier = Modifier
                                .background(NuvioTheme.colors.debrid.copy(alpha = 0.2f))
                                .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs)
                        ) {
                            Text(
                                text = "⚡",
                                color = NuvioTheme.colors.debrid,
                                fontSize = UnifiedTokens.Type.bodySmall,
                                fontWeight = UnifiedTokens.Type.weightBold
                            )
                        }
                    }
                    
                    // HDR badges
                    parsedInfo.hdrBadges.forEach { badge ->
                        Box(
                            modifier = Modifier
                                .background(NuvioTheme.colors.accent.copy(alpha = 0.15f))
                                .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs)
                        ) {
                            // Badges appear in the order parseStreamTitle adds them, so a title
                            // can show both HDR and HDR10+.
                            Text(
                                text = badge,
                                color = NuvioTheme.colors.accent,
                                fontSize = UnifiedTokens.Type.caption,
                                fontWeight = UnifiedTokens.Type.weightSemiBold
                            )
                        }
                    }
                }
                
                // Codec, audio and size
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.Top
                ) {
                    // Codec and audio always hold text because of their fallbacks, but size can be
                    // empty, in which case the row ends with the second separator.
                    Text(
                        text = parsedInfo.codec,
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                    Text(
                        text = "·",
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                    Text(
                        text = parsedInfo.audio,
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                    Text(
                        text = "·",
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                    Text(
                        text = parsedInfo.size,
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                }
                
                // Addon name
                stream.addonName?.takeIf { it.isNotBlank() }?.let { name ->
                    Text(
                        text = name,
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            
            // Right: Health indicator
            Column(
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
                horizontalAlignment = Alignment.End
            ) {
                // The bar Box has no content, so its height comes only from the vertical padding,
                // xs above and below. The background is set before the padding, so it fills that
                // padded area.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
                ) {
                    // Health bar
                    Box(
                        modifier = Modifier
                            .width(UnifiedTokens.Space.xs)
                            .background(
                                healthColor,
                                shape = RoundedCornerShape(UnifiedTokens.Space.xxs)
                            )
                            .padding(vertical = UnifiedTokens.Space.xs)
                    )
                    // This label uses the same rounded percent and color as the bar, so the two
                    // always agree.
                    Text(
                        text = "${healthPercent}%",
                        color = healthColor,
                        fontSize = UnifiedTokens.Type.bodySmall,
                        fontWeight = UnifiedTokens.Type.weightSemiBold
                    )
                }
            }
        }
    }
}

/** What a stream's title says about its quality, shown on the card. */
private data class ParsedStreamInfo(
    val resolution: String,
    val codec: String,
    val audio: String,
    val size: String,
    val hdrBadges: List<String>,
)

// Parse stream title for resolution, codec, audio info
private fun parseStreamTitle(title: String): ParsedStreamInfo {
    /**
     * For "Movie 1080p x265 DTS 12.4 GB" this gives resolution 1080p, codec x265, audio DTS and
     * size "12.4 GB". Matching is case-sensitive, so a lowercase "4k" falls back to Auto.
     */
    val resolution = extractPattern(title, Regex("(\\d{3,4}p|4K|8K|\\bHD\\b|FHD|UHD)")) ?: "Auto"
    /**
     * extractPattern returns the leftmost match in the title, not the first alternative listed, so
     * "x264 ... HEVC" yields x264.
     */
    val codec = extractPattern(title, Regex("(H\\.?265|H\\.?264|HEVC|AV1|VP9|x265|x264)")) ?: "H.264"
    /**
     * The earliest token in the title wins, so "DTS 5.1" reports DTS and drops the channel count.
     */
    val audio = extractPattern(title, Regex("(Atmos|DTS|5\\.1|7\\.1|2\\.0|AAC|FLAC|TrueHD)")) ?: "Stereo"
    /**
     * Whitespace between the number and the unit is optional, and it is kept in the match, so
     * "700MB" and "1.5 GB" are both shown exactly as written.
     */
    val size = extractPattern(title, Regex("(\\d+(?:\\.\\d+)?\\s*(?:GB|MB))")) ?: ""
    
    /**
     * Every check is a case-insensitive substring test, so DV is added wherever those two letters
     * appear next to each other in the title. An HDR10+ title also contains "HDR", so it gets both
     * badges.
     */
    val hdrBadges = mutableListOf<String>()
    if (title.contains("HDR", ignoreCase = true)) hdrBadges.add("HDR")
    if (title.contains("DV", ignoreCase = true) || title.contains("Dolby Vision", ignoreCase = true)) hdrBadges.add("DV")
    if (title.contains("HDR10+", ignoreCase = true)) hdrBadges.add("HDR10+")
    if (title.contains("HLG", ignoreCase = true)) hdrBadges.add("HLG")
    
    return ParsedStreamInfo(
        resolution = resolution,
        codec = codec,
        audio = audio,
        size = size,
        hdrBadges = hdrBadges
    )
}

// Helper function to extract the first regex match
private fun extractPattern(input: String, regex: Regex): String? {
    // Returns the whole matched text of the leftmost match, or null when nothing matches, which
    // makes the callers use their fallback values.
    return regex.find(input)?.value
}
