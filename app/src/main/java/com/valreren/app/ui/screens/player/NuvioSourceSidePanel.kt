/*
 * Renders a fixed-width TV side panel that lists playable streams, marks the one now playing, and
 * lets the user switch stream, reload or close, all by D-pad focus. NuvioSourceSidePanel owns
 * every FocusRequester: one for Reload, one for Close and one per stream row. It wires them into
 * explicit up, down, left and right links passed to NuvioPanelButton and NuvioStreamEntry, so
 * focus moves only along those links. Opening the panel scrolls to and focuses the current row,
 * and closing it returns focus to the caller. User actions go back to the caller only through
 * onClose, onReload and onSwitchSource.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.data.source.StreamLabelFormatter
import com.valreren.app.domain.model.Stream
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Draws the panel and moves focus in and out of it. currentIndex may be outside the stream list;
 * it is clamped for focusing and falls back to a numbered label for the "Now playing" text.
 */
@Composable
fun NuvioSourceSidePanel(
    streams: List<Stream>,
    currentIndex: Int,
    sourceName: String?,
    visible: Boolean,
    isLoading: Boolean,
    error: String?,
    onClose: () -> Unit,
    onReload: () -> Unit,
    onSwitchSource: (Int) -> Unit,
    modifier: Modifier = Modifier,
    returnFocusRequester: FocusRequester? = null,
) {
    // Remembered so the Reload and Close links stay bound to the same requesters across
    // recompositions.
    val closeFocusRequester = remember { FocusRequester() }
    val reloadFocusRequester = remember { FocusRequester() }
    // Keyed on the list size, so a new set of requesters is built only when the count changes.
    // Entry i always belongs to row i, which the row links below depend on.
    val streamFocusRequesters = remember(streams.size) {
        List(streams.size) { FocusRequester() }
    }
    // Held outside the list branch so the focus effect can scroll the list before it moves focus.
    val listState = rememberLazyListState()

    // Move focus into the panel when it opens and hand it back when it closes.
    LaunchedEffect(visible) {
        // The effect is keyed only on visible, so streams that finish loading while the panel is
        // already open do not trigger another scroll or focus move.
        if (visible) {
            if (streams.isNotEmpty()) {
                // The isNotEmpty check guarantees a valid range for coerceIn. With 5 streams, an
                // index of -1 becomes 0 and an index of 9 becomes 4.
                val targetIndex = currentIndex.coerceIn(0, streams.size - 1)
                // The list composes only the rows in view, so it is scrolled to the target row
                // first; while loading or on an error there is no list to scroll.
                if (!isLoading && error == null) listState.scrollToItem(targetIndex)
                // getOrNull protects against a requester list that does not match the streams. In
                // that case focus goes to Close instead.
                streamFocusRequesters.getOrNull(targetIndex)?.requestFocusAfterFrames() ?: closeFocusRequester.requestFocusAfterFrames()
            } else {
                // With no streams there are no rows, so Close is the only sensible landing spot.
                closeFocusRequester.requestFocusAfterFrames()
            }
        } else {
            // If no returnFocusRequester is given, focus is left wherever the framework puts it.
            returnFocusRequester?.requestFocusAfterFrames()
        }
    }

    // Fades in over 200 ms and out over 150 ms. The content stays composed until the fade-out
    // ends, and the caller's modifier applies to this animated container.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(200)),
        exit = fadeOut(animationSpec = tween(150)),
        modifier = modifier
    ) {
        // The panel is 520 dp wide with only its start corners rounded. The end corners are
        // square.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(520.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = UnifiedTokens.Radius.md,
                        topEnd = 0.dp,
                        bottomEnd = 0.dp,
                        bottomStart = UnifiedTokens.Radius.md
                    )
                )
                .background(NuvioTheme.colors.surfaceTop),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .padding(UnifiedTokens.Space.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Sources",
                        color = NuvioTheme.colors.textPrimary,
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Right goes to Close, and down goes to the first row. When there are no
                        // rows, down is Cancel. Left and up keep their Cancel defaults, so focus
                        // cannot leave the panel in those directions.
                        NuvioPanelButton(
                            text = "Reload",
                            onClick = onReload,
                            focusRequester = reloadFocusRequester,
                            rightRequester = closeFocusRequester,
                            downRequester = streamFocusRequesters.firstOrNull() ?: FocusRequester.Cancel
                        )
                        // Left returns to Reload. Right keeps its Cancel default, which makes
                        // Close the end of the header row.
                        NuvioPanelButton(
                            text = "Close",
                            onClick = onClose,
                            focusRequester = closeFocusRequester,
                            leftRequester = reloadFocusRequester,
                            downRequester = streamFocusRequesters.firstOrNull() ?: FocusRequester.Cancel
                        )
                    }
                }
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                // The label is chosen in order: a non-blank sourceName, then the formatted label
                // of the stream at currentIndex, then a one-based number. For example, a blank
                // name with currentIndex 2 and only 2 streams gives "Source 3".
                val currentText = sourceName?.takeIf { it.isNotBlank() }
                    ?: streams.getOrNull(currentIndex)?.let { StreamLabelFormatter.format(it) }
                    ?: "Source ${currentIndex + 1}"
                Text(
                    text = "Now playing: $currentText",
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                // Only one body is shown, chosen in order. isLoading wins over error, so an error
                // reported during loading stays hidden until loading ends.
                when {
                    isLoading -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = UnifiedTokens.Space.lg),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "Loading sources…",
                                color = NuvioTheme.colors.textSecondary
                            )
                        }
                    }
                    // The message is shown exactly as the caller passes it.
                    error != null -> {
                        Text(
                            text = error,
                            color = NuvioTheme.colors.onPrimary.copy(alpha = 0.85f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    streams.isEmpty() -> {
                        Text(
                            text = "No sources available",
                            color = NuvioTheme.colors.textSecondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    else -> {
                        // Fills the rest of the panel's height, so long lists scroll inside it.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(horizontal = UnifiedTokens.Space.xxs, vertical = UnifiedTokens.Space.xs),
                            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                            state = listState,
                        ) {
                            // The key pairs the URL, or "s" when the URL is null, with the index.
                            // Two rows with the same URL at positions 3 and 4 still get distinct
                            // keys.
                            itemsIndexed(
                                items = streams,
                                key = { index, stream -> "${stream.url ?: "s"}_$index" }
                            ) { index, stream ->
                                NuvioStreamEntry(
                                    stream = stream,
                                    isCurrent = index == currentIndex,
                                    onClick = { onSwitchSource(index) },
                                    focusRequester = streamFocusRequesters[index],
                                    upRequester = if (index > 0) streamFocusRequesters[index - 1] else closeFocusRequester,
                                    downRequester = if (index < streamFocusRequesters.lastIndex) streamFocusRequesters[index + 1] else FocusRequester.Cancel
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A small text button whose directional focus moves are set by the caller. Any direction left at
 * Cancel blocks focus from moving that way. A focusRequester is attached only when one is
 * supplied.
 */
@Composable
fun NuvioPanelButton(
    text: String,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    leftRequester: FocusRequester = FocusRequester.Cancel,
    rightRequester: FocusRequester = FocusRequester.Cancel,
    upRequester: FocusRequester = FocusRequester.Cancel,
    downRequester: FocusRequester = FocusRequester.Cancel
) {
    var isFocused by remember { mutableStateOf(false) }

    // When no requester is given, the chain starts from a plain Modifier, so only the focus
    // properties are applied.
    Surface(
        onClick = onClick,
        modifier = (focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .focusProperties {
                left = leftRequester
                right = rightRequester
                up = upRequester
                down = downRequester
            },
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
        ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
                shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
            )
        )
    ) {
        Text(
            text = text,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.control,
            fontWeight = UnifiedTokens.Type.weightMedium,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs)
        )
    }
}

/**
 * One selectable row for a stream. The current stream gets an accent tint at 15 % alpha, a 3 dp
 * focused border instead of 2 dp, and a semibold title.
 */
@Composable
internal fun NuvioStreamEntry(
    stream: Stream,
    isCurrent: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    upRequester: FocusRequester = FocusRequester.Cancel,
    downRequester: FocusRequester = FocusRequester.Cancel
) {
    val displayTitle = StreamLabelFormatter.format(stream, false)
    // Maps healthScore to a badge using inclusive lower bounds. 0.9 gives Excellent, 0.75 gives
    // Good, exactly 0.5 gives Fair, and anything below 0.5 gives no badge.
    val healthBadge = when {
        stream.healthScore >= 0.9f -> "★ Excellent"
        stream.healthScore >= 0.7f -> "★ Good"
        stream.healthScore >= 0.5f -> "★ Fair"
        else -> null
    }
    // Joins the addon name and the badge with " • ", skipping blank or missing parts. An addon "X"
    // with a score of 0.95 gives "X • ★ Excellent". When both parts are absent, the result is an
    // empty string.
    val secondaryLabel = listOfNotNull(
        stream.addonName?.takeIf { it.isNotBlank() },
        healthBadge
    ).joinToString(" • ")
    var isFocused by remember { mutableStateOf(false) }

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .focusProperties {
                // Vertical moves follow the links from the panel. Left and right are cancelled, so
                // horizontal presses keep focus on the row.
                up = upRequester
                down = downRequester
                left = FocusRequester.Cancel
                right = FocusRequester.Cancel
            },
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
        ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isCurrent) 
                NuvioTheme.colors.accent.copy(alpha = 0.15f)
            else 
                NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(
                    if (isCurrent) 3.dp else 2.dp,
                    NuvioTheme.colors.accent
                ),
                shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
            )
        )
    ) {
        Column(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs)
        ) {
            // The title has no line limit, so long labels can wrap. Only the secondary line is cut
            // to one line.
            Text(
                text = displayTitle,
                color = NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal
            )
            // An empty secondary label, where there is no addon name and the score is below 0.5,
            // drops the second line completely rather than leaving a blank gap.
            if (secondaryLabel.isNotEmpty()) {
                Text(
                    text = secondaryLabel,
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
