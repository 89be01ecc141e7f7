/*
 * Ranks a list of debrid file options and then does one of three things: it picks the top-ranked
 * option itself, it dismisses when there is nothing to show, or it opens a full-screen TV dialog
 * listing every option. Options pass through sortOptions, which uses resolutionPriority and
 * hdrPriority as tie-breakers. The sorted list then drives both the cards and a parallel list of
 * FocusRequesters with the same indices. Each card is wired to its neighbours' requesters for
 * D-pad up/down movement. A key handler on the backdrop turns Back into onDismiss.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Matches substrings case-insensitively, checked top to bottom so the highest tier wins: "2160p"
 * or "4k" gives 4, "1440p" gives 3, "1080p" gives 2, "720p" gives 1, and a blank or unrecognised
 * label such as "480p" gives 0.
 */
private fun resolutionPriority(res: String): Int = when {
    res.contains("2160", ignoreCase = true) || res.contains("4K", ignoreCase = true) -> 4
    res.contains("1440", ignoreCase = true) || res.contains("2K", ignoreCase = true) -> 3
    res.contains("1080", ignoreCase = true) -> 2
    res.contains("720", ignoreCase = true) -> 1
    else -> 0
}

/**
 * Dolby Vision outranks plain HDR even when hasHdr is also true, so an option with both flags
 * scores 2, not 3.
 */
private fun hdrPriority(hasHdr: Boolean, hasDolbyVision: Boolean): Int = when {
    hasDolbyVision -> 2
    hasHdr -> 1
    else -> 0
}

// Cached first, then higher resolution, better HDR and larger files.
private fun sortOptions(options: List<DebridFileOption>): List<DebridFileOption> =
    options.sortedWith(
        compareByDescending<DebridFileOption> { it.isCached }
            .thenByDescending { resolutionPriority(it.resolution) }
            .thenByDescending { hdrPriority(it.hasHdr, it.hasDolbyVision) }
            .thenByDescending { it.fileSizeBytes }
    )

/**
 * Uses decimal (1000-based) units, and the first threshold reached decides the unit: 1_500_000_000
 * gives "1.5 GB", 2_345_678 gives "2 MB", 999 gives "999 B". String.format uses the default
 * locale, so the decimal separator can differ.
 */
private fun formatFileSize(bytes: Long): String = when {
    bytes >= 1_000_000_000L -> "%.1f GB".format(bytes / 1_000_000_000.0)
    bytes >= 1_000_000L -> "%.0f MB".format(bytes / 1_000_000.0)
    bytes >= 1_000L -> "%.0f KB".format(bytes / 1_000.0)
    else -> "$bytes B"
}

/**
 * Entry point. The caller supplies the options and gets exactly one of onSelect (auto or user
 * pick) or onDismiss (empty list or Back) for a given composition, except that smart select can
 * fire again if the option list changes.
 */
@Composable
fun ResolverOverlay(
    title: String,
    options: List<DebridFileOption>,
    onSelect: (DebridFileOption) -> Unit,
    onDismiss: () -> Unit,
    smartSelectEnabled: Boolean = false,
) {
    // Sorting is keyed on options, so it reruns only when a different or unequal list is passed
    // in, not on every recomposition.
    val sorted = remember(options) { sortOptions(options) }

    // Smart select picks the best-ranked option without showing the dialog.
    if (smartSelectEnabled && sorted.isNotEmpty()) {
        // Keyed on sorted, so onSelect fires once per distinct sorted list. The early return means
        // no dialog is composed at all in this mode.
        LaunchedEffect(sorted) {
            onSelect(sorted.first())
        }
        return
    }

    // Reached whether or not smart select is on. Dismissal runs once when this branch enters
    // composition, and nothing is drawn.
    if (sorted.isEmpty()) {
        LaunchedEffect(Unit) {
            onDismiss()
        }
        return
    }

    // One requester per sorted entry, index-aligned with the LazyColumn items. The list is rebuilt
    // whenever sorted changes.
    val focusRequesters = remember(sorted) { sorted.map { FocusRequester() } }
    // -1 means no card has reported focus yet. The value is not keyed to sorted, so it persists
    // across list changes.
    var focusedIndex by remember { mutableStateOf(-1) }

    // Back press and outside clicks are disabled on the dialog, and the platform width limit is
    // removed so the content can cover the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // Full-screen scrim behind the sheet. The preview handler sees keys before the focused
        // card does.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(UnifiedTokens.Color.playerOverlay)
                .onPreviewKeyEvent { event ->
                    // Back is handled here because the dialog ignores back presses itself.
                    if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                        // Matching only KeyUp means one Back press triggers a single dismissal.
                        // The matching KeyDown is not consumed.
                        onDismiss()
                        // Consuming the event stops the card or dialog from acting on it as well.
                        true
                    } else {
                        // Every other key, including D-pad and select, passes through to the
                        // focused card.
                        false
                    }
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Focuses the first (best-ranked) card once the requesters exist, so D-pad navigation
            // starts at the top.
            LaunchedEffect(focusRequesters) {
                focusRequesters.firstOrNull()?.requestFocus()
            }

            // Bottom sheet anchored to the bottom edge and taking 72% of the screen height. The
            // clip and the border use the same top-rounded shape so their corners line up.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .fillMaxHeight(0.72f)
                    .clip(RoundedCornerShape(topStart = UnifiedTokens.Space.lg, topEnd = UnifiedTokens.Space.lg))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xE61A1A2E),
                                Color(0xE6121A24),
                                Color(0xF20D1117),
                            )
                        )
                    )
                    .border(1.dp, NuvioTheme.colors.glassBorder, RoundedCornerShape(topStart = UnifiedTokens.Space.lg, topEnd = UnifiedTokens.Space.lg)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The count shown is the size of the sorted list, which matches the number of
                // cards below.
                ResolverTitleBar(
                    title = title,
                    optionCount = sorted.size,
                    onDismiss = onDismiss,
                )

                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(
                        start = UnifiedTokens.Space.lg,
                        end = UnifiedTokens.Space.lg,
                        top = UnifiedTokens.Space.xs,
                        bottom = UnifiedTokens.Space.xl,
                    ),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                ) {
                    // Combining hash and index keeps keys unique even when two options share a
                    // hash. Because the index is part of the key, reordering changes the keys.
                    itemsIndexed(
                        items = sorted,
                        key = { index, opt -> "${opt.hash}_$index" },
                    ) { index, option ->
                        ResolverOptionCard(
                            option = option,
                            focusRequester = focusRequesters[index],
                            isFirst = index == 0,
                            isLast = index == sorted.lastIndex,
                            isFocused = focusedIndex == index,
                            onFocusChanged = { focused -> if (focused) focusedIndex = index },
                            upRequester = focusRequesters.getOrNull(index - 1),
                            downRequester = focusRequesters.getOrNull(index + 1),
                            onClick = { onSelect(option) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header row with the title and file count on the left and a static Back hint on the right.
 * Dismissal itself comes from the overlay's key handler, not from this text.
 */
@Composable
private fun ResolverTitleBar(
    title: String,
    optionCount: Int,
    onDismiss: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title column all the width the Back hint doesn't take, so a long
        // title ellipsizes instead of pushing the hint off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.title,
                fontWeight = UnifiedTokens.Type.weightBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Pluralises on count: 1 gives "1 file available", while 0 and 3 give "0 files" and "3
            // files".
            Text(
                text = "$optionCount file${if (optionCount != 1) "s" else ""} available",
                color = NuvioTheme.colors.textTertiary,
                fontSize = UnifiedTokens.Type.bodySmall,
            )
        }
        Spacer(Modifier.width(UnifiedTokens.Space.sm))
        Text(
            text = "◀ Back",
            color = NuvioTheme.colors.textTertiary,
            fontSize = UnifiedTokens.Type.bodySmall,
        )
    }
}

@Composable
internal fun ResolverOptionCard(
    option: DebridFileOption,
    focusRequester: FocusRequester,
    isFirst: Boolean,
    isLast: Boolean,
    isFocused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    upRequester: FocusRequester?,
    downRequester: FocusRequester?,
    onClick: () -> Unit,
) {
    // Registers this card's requester and constrains D-pad movement. The focus callback reports
    // true when the card or any descendant holds focus.
    val cardModifier = Modifier
        .fillMaxWidth()
        .focusRequester(focusRequester)
        .focusProperties {
            // Left and right are cancelled so horizontal presses can't move focus out of the list.
            left = FocusRequester.Cancel
            right = FocusRequester.Cancel
            // At the first card, up is cancelled so focus can't escape above the list. A missing
            // neighbour requester also cancels rather than leaving movement to the default search.
            up = if (isFirst) FocusRequester.Cancel else (upRequester ?: FocusRequester.Cancel)
            // Same rule at the bottom: the last card, or a card with no next requester, blocks
            // down.
            down = if (isLast) FocusRequester.Cancel else (downRequester ?: FocusRequester.Cancel)
        }
        .onFocusChanged { onFocusChanged(it.isFocused || it.hasFocus) }

    // The TV Card handles the click and the focus visuals: on focus it swaps to the hover
    // background, scales to 1.02 and gains a 2dp white border.
    Card(
        onClick = onClick,
        modifier = cardModifier,
        shape = CardDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.md)),
        colors = CardDefaults.colors(
            containerColor = NuvioTheme.colors.glassBg,
            contentColor = NuvioTheme.colors.textPrimary,
            focusedContainerColor = NuvioTheme.colors.glassHover,
        ),
        scale = CardDefaults.scale(focusedScale = 1.02f),
        border = CardDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, Color.White),
            ),
        ),
    ) {
        Box(modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.md)) {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = option.fileName,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.bodySmall,
                        fontWeight = UnifiedTokens.Type.weightSemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // The badge shows only for cached options, which sortOptions also places
                    // first.
                    if (option.isCached) {
                        Spacer(Modifier.width(UnifiedTokens.Space.xs))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                                .background(NuvioTheme.colors.gold.copy(alpha = 0.18f))
                                .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
                        ) {
                            Text(
                                text = "⚡ Cached",
                                color = NuvioTheme.colors.gold,
                                fontSize = UnifiedTokens.Type.caption,
                                fontWeight = UnifiedTokens.Type.weightBold,
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Chips appear left to right as resolution, then Dolby Vision or HDR, each
                    // only when its data is present.
                    if (option.resolution.isNotBlank()) {
                        ResolverChip(text = option.resolution, color = NuvioTheme.colors.accent)
                    }
                    if (option.hasDolbyVision) {
                        ResolverChip(text = "DV", color = Color(0xFF7B68EE))
                    }
                    // HDR is suppressed when Dolby Vision is set, so an option with both flags
                    // shows only the DV chip, matching hdrPriority's ranking.
                    if (option.hasHdr && !option.hasDolbyVision) {
                        ResolverChip(text = "HDR", color = Color(0xFFFF8C00))
                    }
                    // The weighted spacer pushes the file size to the right edge whatever the
                    // chips take up.
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = formatFileSize(option.fileSizeBytes),
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.caption,
                    )
                }

                // The whole audio row is skipped when the codec is blank, even if a bitrate is
                // known.
                if (option.audioCodec.isNotBlank()) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                        Text(text = "🔊 ${option.audioCodec}", color = NuvioTheme.colors.textTertiary, fontSize = UnifiedTokens.Type.caption)
                        val br = option.bitrate
                        // A null or non-positive bitrate shows nothing instead of "0 Kbps".
                        if (br != null && br > 0) {
                            // 2_500_000 gives "2.5 Mbps" and 640_000 gives "640 Kbps". Values
                            // below 500 round to "0 Kbps".
                            val brText = if (br >= 1_000_000) {
                                "%.1f Mbps".format(br / 1_000_000.0)
                            } else {
                                "%.0f Kbps".format(br / 1_000.0)
                            }
                            Text(text = "· $brText", color = NuvioTheme.colors.textTertiary, fontSize = UnifiedTokens.Type.caption)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Small label whose text uses the given colour over a 16% alpha tint of the same colour, so each
 * chip needs only one colour argument.
 */
@Composable
private fun ResolverChip(
    text: String,
    color: Color,
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(color.copy(alpha = 0.16f))
            .padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
    ) {
        Text(
            text = text,
            color = color,
            fontSize = UnifiedTokens.Type.caption,
            fontWeight = UnifiedTokens.Type.weightBold,
        )
    }
}
