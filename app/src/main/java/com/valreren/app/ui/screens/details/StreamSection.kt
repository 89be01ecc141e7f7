/*
 * Renders the stream-choice block of a details screen for D-pad navigation, showing at most three
 * play rows and a button that opens the full list. StreamSection splits the streams into cached
 * and free lists and picks the rows: the best stream, one other cached stream, and one free
 * stream. It then links the rows and the See All button with explicit up/down focus moves through
 * four remembered FocusRequesters. Each row gets its quality and codec text from parseResolution
 * and parseCodecs applied to the stream title. Both button composables keep their own focus flag,
 * which only drives colours, and override a direction only when a neighbour is passed.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.Stream
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Stream section: a title, one row per shown source with a focusable play button
 * and a "quality · codecs" line, and a "See All Sources" button when there is
 * more than one stream.
 */
@Composable
fun StreamSection(
    bestStream: Stream?,
    streams: List<Stream>,
    cacheBadge: CacheBadge?,
    onPlay: () -> Unit,
    onPlayStream: (Stream) -> Unit,
    onSeeAllSources: () -> Unit,
    upRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn only when both inputs are empty; a null bestStream with a non-empty list
    // still renders the debrid and free rows.
    if (streams.isEmpty() && bestStream == null) return

    // The two filters keep the list order and never overlap, so their sizes always add up to
    // totalCount and "first" below means first in the order given.
    val debridStreams = streams.filter { it.isDebridCached }
    val freeStreams = streams.filter { !it.isDebridCached }
    // This counts the whole list, not the rows shown, so See All appears whenever the list holds
    // two or more streams.
    val totalCount = streams.size

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // --- Section header ---
        Text(
            text = "Stream with NEXSTREAM",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.title,
            fontWeight = UnifiedTokens.Type.weightBold,
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.sm)
        )

        // Focus requesters for the directional chain:
        // best row ↔ debrid row ↔ free row ↔ see all
        val bestRowRequester = remember { FocusRequester() }
        // remember keeps each requester stable across recompositions, so links set in one row keep
        // pointing at the other rows' live nodes. Every link below is set only when its target row
        // is drawn in the same pass.
        val debridRowRequester = remember { FocusRequester() }
        val freeRowRequester = remember { FocusRequester() }
        val seeAllRequester = remember { FocusRequester() }

        // --- Stream source rows ---
        // Rows shown: bestStream, then one other cached debrid source,
        // then one free source.

        val extraDebrid = debridStreams.firstOrNull { it != bestStream }
            ?: if (bestStream?.isDebridCached != true) debridStreams.firstOrNull() else null

        // 1. Best stream row
        if (bestStream != null) {
            // For a cached stream with no provider name this falls back to "Real-Debrid". The
            // "Free" branch is never read, because bestLabel repeats the cached check.
            val provider = if (bestStream.isDebridCached) {
                bestStream.debridProvider ?: "Real-Debrid"
            } else "Free"
            val bestLabel = if (bestStream.isDebridCached) "⚡ ${provider}" else "Free"
            val bestQuality = parseResolution(bestStream.title)
            val bestCodecs = parseCodecs(bestStream.title)
            val isBestDebrid = bestStream.isDebridCached

            // The play lambda is remembered against both the callback and the stream, so the row
            // gets a new lambda only when either changes. A null caller upRequester leaves Up to
            // the default focus search.
            StreamSourceRow(
                sourceLabel = bestLabel,
                quality = bestQuality,
                codecs = bestCodecs,
                isDebrid = isBestDebrid,
                isBest = true,
                onPlay = remember(onPlayStream, bestStream) { { onPlayStream(bestStream) } },
                focusRequester = bestRowRequester,
                upRequester = upRequester,
                // Without a debrid row the free row is hidden too: Down takes the default search
                downRequester = if (extraDebrid != null) debridRowRequester else null
            )
        }

        // 2. First cached debrid source other than the best stream (its row follows the best row)
        // Streams are compared with equals, so a copy of bestStream is also left out. When
        // bestStream is the only cached stream, no extra debrid row is shown.
        if (extraDebrid != null) {
            // Example: streams [A cached, B cached, C free] with best A give rows A, B and C, then
            // "See All Sources (3)". Focus moves A↔B↔C↔See All.
            val provider = extraDebrid.debridProvider ?: "Real-Debrid"
            // With no best row, Up goes to the caller's requester. FocusRequester.Cancel is used
            // when the caller gave none, so Up cannot leave the section. Down prefers the free
            // row, then See All, and is left unset when neither is drawn.
            StreamSourceRow(
                sourceLabel = "⚡ $provider",
                quality = parseResolution(extraDebrid.title),
                codecs = parseCodecs(extraDebrid.title),
                isDebrid = true,
                isBest = false,
                onPlay = remember(onPlayStream, extraDebrid) { { onPlayStream(extraDebrid) } },
                focusRequester = debridRowRequester,
                upRequester = if (bestStream != null) bestRowRequester else (upRequester ?: FocusRequester.Cancel),
                downRequester = if (freeStreams.firstOrNull() != null) freeRowRequester else if (totalCount > 1) seeAllRequester else null
            )
        }

        // 3. First free source, shown with a debrid row or when there is no best stream
        val freeStream = freeStreams.firstOrNull()
        // Example: best F1 with streams [F1, F2], both free, gives no extra cached row, so this
        // row is hidden. Only the best row and See All (2) are shown, and See All links up to the
        // best row.
        val freeRowShown = freeStream != null && (extraDebrid != null || bestStream == null)
        if (freeRowShown) {
            // Up falls back along the same chain as the debrid row: debrid row, then best row,
            // then the caller's requester or Cancel.
            StreamSourceRow(
                sourceLabel = "Free",
                quality = parseResolution(freeStream.title),
                codecs = parseCodecs(freeStream.title),
                isDebrid = false,
                isBest = false,
                onPlay = remember(onPlayStream, freeStream) { { onPlayStream(freeStream) } },
                focusRequester = freeRowRequester,
                upRequester = if (extraDebrid != null) debridRowRequester else if (bestStream != null) bestRowRequester else (upRequester ?: FocusRequester.Cancel),
                downRequester = if (totalCount > 1) seeAllRequester else null
            )
        }

        // --- See All Sources ---
        if (totalCount > 1) {
            // The spacer and button are skipped for a single stream, which leaves the last row
            // with no Down link.
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
            // Up goes to the nearest row drawn above. No Down link is set, so Down uses the
            // default search.
            SeeAllSourcesButton(
                count = totalCount,
                onClick = onSeeAllSources,
                focusRequester = seeAllRequester,
                upRequester = if (freeRowShown) freeRowRequester else if (extraDebrid != null) debridRowRequester else bestRowRequester
            )
        }
    }
}

// ---------------------------------------------------------------------------
// Individual source row with play button + metadata
// ---------------------------------------------------------------------------
@Composable
private fun StreamSourceRow(
    sourceLabel: String,
    quality: String,
    codecs: String,
    isDebrid: Boolean,
    isBest: Boolean,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null
) {
    // The text column takes weight 1f and fills the width the button leaves, so the button keeps
    // its natural size at the right edge. The "quality · codecs" line is cut to one line with an
    // ellipsis; codecs is never empty, so the separator always has text after it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = UnifiedTokens.Space.xxs),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // --- Left: metadata text ---
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
            ) {
                // Source label (semi-bold)
                Text(
                    text = sourceLabel,
                    color = if (isDebrid) NuvioTheme.colors.debrid else NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    fontWeight = UnifiedTokens.Type.weightSemiBold
                )

                // Debrid badge
                if (isDebrid) {
                    // The badge is drawn only for cached rows, in the same debrid colour as the
                    // label.
                    Text(
                        text = "⚡",
                        color = NuvioTheme.colors.debrid,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                }
            }

            // Metadata line: quality · codecs
            Text(
                text = "$quality · $codecs",
                color = NuvioTheme.colors.textTertiary,
                fontSize = UnifiedTokens.Type.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // --- Right: play button ---
        PlayQualityButton(
            label = if (isBest) "▶ Best Quality" else "▶ $quality",
            onClick = onPlay,
            focusRequester = focusRequester,
            upRequester = upRequester,
            downRequester = downRequester
        )
    }
}

// ---------------------------------------------------------------------------
// Play quality button with focus border and scale
// ---------------------------------------------------------------------------
@Composable
private fun PlayQualityButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null
) {
    // The flag mirrors the Surface focus through onFocusChanged and picks the background and text
    // colours. It starts false, so the first frame draws the unfocused look until the callback
    // fires.
    var isFocused by remember { mutableStateOf(false) }
    val focusScale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
    val focusBorder = ClickableSurfaceDefaults.border(
        focusedBorder = Border(
            border = BorderStroke(2.dp, NuvioTheme.colors.accent)
        )
    )
    // Unfocused, the button is a faint tint of the accent at 15% alpha. Focused, it is the solid
    // accent.
    val containerColor = if (isFocused) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.15f)
    val hoverColor = NuvioTheme.colors.accent

    // Directional focus overrides, only when a neighbour is given
    val upDownModifier = if (upRequester != null || downRequester != null) {
        // Only the directions that were given are overridden, and left/right always keep the
        // default search. An up value of FocusRequester.Cancel from StreamSection stops Up moving
        // at all.
        Modifier.focusProperties {
            if (upRequester != null) up = upRequester
            if (downRequester != null) down = downRequester
        }
    } else {
        Modifier
    }

    // The requester is attached only when one is passed. The 1.05 scale and the 2dp accent border
    // apply only in the focused state, as set through ClickableSurfaceDefaults.
    Surface(
        onClick = onClick,
        modifier = modifier
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .then(upDownModifier)
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = NuvioTheme.colors.textPrimary,
            focusedContainerColor = hoverColor
        ),
        scale = focusScale,
        border = focusBorder
    ) {
        // Focused text switches to onPrimary so it stays readable on the solid accent background.
        Text(
            text = label,
            modifier = Modifier.padding(
                horizontal = UnifiedTokens.Space.md,
                vertical = UnifiedTokens.Space.xs
            ),
            color = if (isFocused) NuvioTheme.colors.onPrimary else NuvioTheme.colors.accent,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = UnifiedTokens.Type.weightSemiBold
        )
    }
}

// ---------------------------------------------------------------------------
// "See All Sources" button
// ---------------------------------------------------------------------------
@Composable
private fun SeeAllSourcesButton(
    count: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null
) {
    // This follows the same focus-flag pattern as PlayQualityButton, with a smaller 1.03 focus
    // scale.
    var isFocused by remember { mutableStateOf(false) }
    val focusScale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
    val focusBorder = ClickableSurfaceDefaults.border(
        focusedBorder = Border(
            border = BorderStroke(2.dp, NuvioTheme.colors.accent)
        )
    )

    // Only Up is overridden, so Down, left and right use the default focus search.
    val upModifier = if (upRequester != null) {
        Modifier.focusProperties { up = upRequester }
    } else Modifier

    // fillMaxWidth makes the button span the section column, unlike the play buttons, which keep
    // their natural width.
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .then(upModifier)
            .onFocusChanged { isFocused = it.isFocused },
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh
        ),
        scale = focusScale,
        border = focusBorder
    ) {
        // The count is the full list size passed in, not the number of rows shown above.
        Text(
            text = "See All Sources ($count)",
            modifier = Modifier.padding(
                horizontal = UnifiedTokens.Space.md,
                vertical = UnifiedTokens.Space.sm
            ),
            color = if (isFocused) NuvioTheme.colors.accent else NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = UnifiedTokens.Type.weightMedium
        )
    }
}

// ---------------------------------------------------------------------------
// Helpers
// ---------------------------------------------------------------------------

private fun parseResolution(title: String?): String {
    if (title.isNullOrBlank()) return "Auto"
    // Upper-casing makes every check case-insensitive, so "4k" or "1080P" match too. The numeric
    // checks are plain substrings and can match anywhere in the title.
    val u = title.uppercase()
    return when {
        // The checks run in order and the first match wins. "UHD" and "FHD" both contain "HD", so
        // they have to be tested before the plain "HD" check. For example, "Movie.UHD.HDR" gives
        // "4K". "HD" counts only as a word of its own, so "Movie.HDR" gives "Auto".
        u.contains("2160") || u.contains("4K") || u.contains("UHD") -> "4K"
        u.contains("1080") || u.contains("FHD") -> "1080p"
        u.contains("720") || Regex("\\bHD\\b").containsMatchIn(u) -> "720p"
        // 480 is tested last, so a title holding both "1080" and "480" still gives "1080p".
        u.contains("480") -> "480p"
        else -> "Auto"
    }
}

private fun parseCodecs(title: String?): String {
    // A missing title gives only the default video codec, with no HDR or audio part.
    if (title.isNullOrBlank()) return "H.264"
    val u = title.uppercase()
    val video = when {
        // The first match wins, so "HEVC.x265" gives "H.265" and not "x265". A title naming no
        // codec still gets "H.264".
        u.contains("H.265") || u.contains("HEVC") -> "H.265"
        u.contains("AV1") -> "AV1"
        u.contains("VP9") -> "VP9"
        u.contains("X265") -> "x265"
        u.contains("X264") || u.contains("H.264") -> "H.264"
        else -> "H.264"
    }
    // HDR10+ is tested before HDR10, and HDR10 before HDR, because each later string is contained
    // in the one before it. "DV" is a plain substring test.
    val hdr = when {
        u.contains("DOLBY VISION") || u.contains("DV") -> "DV"
        u.contains("HDR10+") -> "HDR10+"
        u.contains("HDR10") -> "HDR10"
        u.contains("HDR") -> "HDR"
        else -> ""
    }
    val audio = when {
        u.contains("ATMOS") -> "Atmos"
        else -> ""
    }
    // Empty HDR or audio parts become null and are dropped, so no stray separators appear.
    // Example: "Movie.2160p.HDR10.Atmos" gives "H.264 · HDR10 · Atmos".
    return listOfNotNull(video, hdr.ifEmpty { null }, audio.ifEmpty { null }).joinToString(" · ")
}
