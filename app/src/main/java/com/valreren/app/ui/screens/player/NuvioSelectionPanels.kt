/*
 * Builds three side panels for the player: audio tracks, subtitle tracks with a delay control, and
 * episodes. Each fades in and out with AnimatedVisibility and shows a title row with a Close
 * button above either an empty-state message or a LazyColumn of rows. Each panel keeps one
 * FocusRequester for Close plus one per list row. On every change of visible, it moves focus into
 * the panel, or back to the caller's returnFocusRequester when hidden. Explicit up/down focus
 * links tie the header to the list, so D-pad movement between them does not rely on geometric
 * search, and row content is handed to item composables that receive the shared requester list and
 * their index.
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
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.player.TrackInfo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Audio track panel: "Audio" title with a close button and a list of selectable tracks.
 */
@Composable
fun NuvioAudioPanel(
    tracks: List<TrackInfo>,
    visible: Boolean,
    onClose: () -> Unit,
    onAudioSelected: (index: Int) -> Unit,
    modifier: Modifier = Modifier,
    returnFocusRequester: FocusRequester? = null,
) {
    // Close gets its own requester so it can take focus when there are no tracks; it is also
    // passed to every track row.
    val closeFocusRequester = remember { FocusRequester() }
    // Keyed on the count, so a list of a new length gets one fresh requester per row, while a
    // same-length list reuses the existing ones; entry i always lines up with track i.
    val listItemFocusRequesters = remember(tracks.size) {
        List(tracks.size) { FocusRequester() }
    }

    // Keyed only on visible, so this reruns when the panel opens or closes, not when tracks change
    // while it stays open: opening with 0 tracks focuses Close, opening with 3 focuses the first
    // track.
    LaunchedEffect(visible) {
        if (visible) {
            if (tracks.isNotEmpty()) {
                requestFocusAfterFrames(listItemFocusRequesters.first())
            } else {
                requestFocusAfterFrames(closeFocusRequester)
            }
        } else {
            // Hiding gives focus back to the caller's element, if one was passed, rather than
            // leaving it on rows that are leaving the screen.
            returnFocusRequester?.let { requestFocusAfterFrames(it) }
        }
    }

    // Fade-in takes 200 ms and fade-out 150 ms; the header and list are composed only while
    // visible or fading out, so the requesters above have nodes to focus only in that window.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(200)),
        exit = fadeOut(tween(150)),
    ) {
        // Fills the height at a fixed width and rounds only the start-side corners, giving a sheet
        // whose other edge is square.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(480.dp)
                .clip(RoundedCornerShape(topStart = UnifiedTokens.Radius.md, bottomStart = UnifiedTokens.Radius.md))
                .background(NuvioTheme.colors.surfaceTop),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(UnifiedTokens.Space.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Audio",
                        color = NuvioTheme.colors.textPrimary,
                        style = androidx.tv.material3.MaterialTheme.typography.headlineSmall,
                    )
                    // Down from Close goes to the first track, or is cancelled when there is none,
                    // so the move does not leave the panel.
                    NuvioPanelButton(
                        text = "Close",
                        onClick = onClose,
                        focusRequester = closeFocusRequester,
                        downRequester = if (tracks.isNotEmpty()) listItemFocusRequesters.first() else FocusRequester.Cancel
                    )
                }
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                // An empty list shows a message instead of the LazyColumn, leaving Close as the
                // only focusable element.
                if (tracks.isEmpty()) {
                    Text(
                        text = "No audio tracks available",
                        color = NuvioTheme.colors.textSecondary,
                    )
                } else {
                    // Fills the rest of the column, so a long track list scrolls beneath the fixed
                    // title row.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = UnifiedTokens.Space.xxs,
                            vertical = UnifiedTokens.Space.xs,
                        ),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    ) {
                        // Appending the index keeps keys unique when labels repeat, e.g. two
                        // "English" tracks become "English_0" and "English_1"; the index is passed
                        // with the full requester list, whose entries line up with tracks by
                        // index.
                        itemsIndexed(
                            tracks,
                            key = { index, track -> "${track.label}_$index" },
                        ) { index, track ->
                            AudioTrackItem(
                                tracks = tracks,
                                onAudioSelected = onAudioSelected,
                                listItemFocusRequesters = listItemFocusRequesters,
                                closeFocusRequester = closeFocusRequester,
                                index = index,
                                track = track
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Subtitle track panel: "Subtitles" title, delay adjustment, an "Off" option and a list of tracks.
 */
@Composable
fun NuvioSubtitlePanel(
    tracks: List<TrackInfo>,
    visible: Boolean,
    subtitleDelayMs: Int,
    onClose: () -> Unit,
    onSubtitleSelected: (index: Int) -> Unit,
    onDisableSubtitles: () -> Unit,
    onAdjustDelay: (deltaMs: Int) -> Unit,
    modifier: Modifier = Modifier,
    returnFocusRequester: FocusRequester? = null,
) {
    // These fixed requesters form the panel's explicit focus graph: Close and both delay buttons
    // lead down to Off, and Off leads up to Close.
    val closeFocusRequester = remember { FocusRequester() }
    val offFocusRequester = remember { FocusRequester() }
    val delayDecreaseFocusRequester = remember { FocusRequester() }
    val delayIncreaseFocusRequester = remember { FocusRequester() }
    // Keyed on count as in the audio panel; entry i pairs with track i, and the Off entry uses
    // entry 0 as its down target.
    val listItemFocusRequesters = remember(tracks.size) {
        List(tracks.size) { FocusRequester() }
    }

    // Unlike the other panels, opening always focuses Off whether or not tracks exist, since Off
    // is composed in both cases.
    LaunchedEffect(visible) {
        if (visible) {
            requestFocusAfterFrames(offFocusRequester)
        } else {
            returnFocusRequester?.let { requestFocusAfterFrames(it) }
        }
    }

    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(200)),
        exit = fadeOut(tween(150)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(500.dp)
                .clip(RoundedCornerShape(topStart = UnifiedTokens.Radius.md, bottomStart = UnifiedTokens.Radius.md))
                .background(NuvioTheme.colors.surfaceTop),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(UnifiedTokens.Space.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Subtitles",
                        color = NuvioTheme.colors.textPrimary,
                        style = androidx.tv.material3.MaterialTheme.typography.headlineSmall,
                    )
                    // Down from Close skips the delay row and goes straight to Off.
                    NuvioPanelButton(
                        text = "Close",
                        onClick = onClose,
                        focusRequester = closeFocusRequester,
                        downRequester = offFocusRequester
                    )
                }
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                // Subtitle delay controls
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Delay:",
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.control,
                    )
                    // Remembering against onAdjustDelay keeps the same click lambda across
                    // recompositions until the callback changes; each press asks the caller for a
                    // step of -100 ms.
                    val onDecrease = remember(onAdjustDelay) { { onAdjustDelay(-100) } }
                    NuvioPanelButton(
                        text = "\u2212100ms",
                        onClick = onDecrease,
                        focusRequester = delayDecreaseFocusRequester,
                        rightRequester = delayIncreaseFocusRequester,
                        downRequester = offFocusRequester
                    )
                    // Shows the caller's value as given; the panel holds no delay of its own, so
                    // the label changes only when subtitleDelayMs does, e.g. -200 shows as
                    // "-200ms".
                    Text(
                        text = "${subtitleDelayMs}ms",
                        color = NuvioTheme.colors.accent,
                        fontSize = UnifiedTokens.Type.control,
                        fontWeight = FontWeight.Bold,
                    )
                    // Each press asks for +100 ms; left returns to the decrease button and that
                    // button's right comes here, so the pair forms a closed horizontal loop.
                    val onIncrease = remember(onAdjustDelay) { { onAdjustDelay(100) } }
                    NuvioPanelButton(
                        text = "+100ms",
                        onClick = onIncrease,
                        focusRequester = delayIncreaseFocusRequester,
                        leftRequester = delayDecreaseFocusRequester,
                        downRequester = offFocusRequester
                    )
                }

                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

                // "Off" option
                val noneSelected = tracks.none { it.isSelected }
                // Off is highlighted when no track reports isSelected, e.g. three unselected
                // tracks mark Off as current; down leads to the first track, or is cancelled when
                // the list is empty.
                NuvioSelectableEntry(
                    label = "Off",
                    subtitle = "Disable subtitles",
                    isSelected = noneSelected,
                    onClick = onDisableSubtitles,
                    focusRequester = offFocusRequester,
                    upRequester = closeFocusRequester,
                    downRequester = if (tracks.isEmpty()) FocusRequester.Cancel else listItemFocusRequesters.firstOrNull() ?: FocusRequester.Cancel
                )
                // With no tracks, Off stays focusable above the message, so the opening effect
                // still has a target.
                if (tracks.isEmpty()) {
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
                    Text(
                        text = "No subtitle tracks available",
                        color = NuvioTheme.colors.textSecondary,
                    )
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = UnifiedTokens.Space.xxs,
                            vertical = UnifiedTokens.Space.xs,
                        ),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    ) {
                        // Keys combine label and index as in the audio panel; the Off requester is
                        // passed instead of Close, since Off sits directly above this list.
                        itemsIndexed(
                            tracks,
                            key = { index, track -> "${track.label}_$index" },
                        ) { index, track ->
                            SubtitleTrackItem(
                                tracks = tracks,
                                onSubtitleSelected = onSubtitleSelected,
                                listItemFocusRequesters = listItemFocusRequesters,
                                offFocusRequester = offFocusRequester,
                                index = index,
                                track = track
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Full-width focusable row: selection tints the container and thickens the focus border, focus
 * scales the row to 1.03 and swaps in surfaceHigh, and only up/down links are honoured while
 * sideways moves are cancelled.
 */
@Composable
internal fun NuvioSelectableEntry(
    label: String,
    subtitle: String?,
    isSelected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester,
    upRequester: FocusRequester = FocusRequester.Cancel,
    downRequester: FocusRequester = FocusRequester.Cancel,
) {
    var isFocused by remember { mutableStateOf(false) }
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
    // Selected rows get a 3 dp border and others 2 dp; only a focused border is supplied, so the
    // width shows only while the row has focus.
    val borderWidth = if (isSelected) 3.dp else 2.dp
    val border = ClickableSurfaceDefaults.border(
        focusedBorder = Border(
            border = BorderStroke(borderWidth, NuvioTheme.colors.accent),
            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
        ),
    )
    // A selected row shows the accent at 12% alpha only while unfocused, because the focused
    // container is always surfaceHigh.
    val containerColor = if (isSelected) {
        NuvioTheme.colors.accent.copy(alpha = 0.12f)
    } else {
        NuvioTheme.colors.surface
    }
    val colors = ClickableSurfaceDefaults.colors(
        containerColor = containerColor,
        focusedContainerColor = NuvioTheme.colors.surfaceHigh,
    )
    val shape = ClickableSurfaceDefaults.shape(
        shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
    )

    // Remembered with both neighbour requesters as keys, so the lambda is rebuilt only when a
    // neighbour changes; cancelling left and right stops the D-pad from leaving a list row
    // sideways.
    val focusProperties = remember<FocusProperties.() -> Unit>(upRequester, downRequester) {
        {
            up = upRequester
            down = downRequester
            left = FocusRequester.Cancel
            right = FocusRequester.Cancel
        }
    }

    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .focusProperties(focusProperties),
        shape = shape,
        colors = colors,
        scale = scale,
        border = border,
    ) {
        SelectableEntryContent(isSelected = isSelected, label = label, subtitle = subtitle)
    }
}

/**
 * Episode panel: "Episodes" title with a close button and a list of episodes;
 * focus starts on the current episode when it is in the list.
 */
@Composable
fun NuvioEpisodePanel(
    episodes: List<MetaVideo>,
    currentEpisode: MetaVideo?,
    visible: Boolean,
    onClose: () -> Unit,
    onEpisodeSelected: (MetaVideo) -> Unit,
    modifier: Modifier = Modifier,
    returnFocusRequester: FocusRequester? = null,
) {
    val closeFocusRequester = remember { FocusRequester() }
    // Keyed on count like the other panels; entry i matches episode i and is the one focused for
    // the current episode.
    val listItemFocusRequesters = remember(episodes.size) {
        List(episodes.size) { FocusRequester() }
    }
    // Held here so the opening effect can scroll the list before asking for focus.
    val listState = rememberLazyListState()

    LaunchedEffect(visible) {
        if (visible) {
            if (episodes.isNotEmpty()) {
                // Matches by id; a null currentEpisode or an id not in the list gives -1, which
                // falls back to row 0, e.g. a current id at index 4 of 10 focuses row 4.
                val currentIndex = episodes.indexOfFirst { it.id == currentEpisode?.id }
                val focusIndex = if (currentIndex >= 0) currentIndex else 0
                // LazyColumn composes only rows near the viewport, so without scrolling first a
                // far row such as index 40 would have no node attached and the focus request that
                // follows would have nothing to land on.
                listState.scrollToItem(focusIndex)
                requestFocusAfterFrames(listItemFocusRequesters[focusIndex])
            } else {
                requestFocusAfterFrames(closeFocusRequester)
            }
        } else {
            returnFocusRequester?.let { requestFocusAfterFrames(it) }
        }
    }

    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(200)),
        exit = fadeOut(tween(150)),
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(460.dp)
                .clip(RoundedCornerShape(topStart = UnifiedTokens.Radius.md, bottomStart = UnifiedTokens.Radius.md))
                .background(NuvioTheme.colors.surfaceTop),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(UnifiedTokens.Space.xl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "Episodes",
                        color = NuvioTheme.colors.textPrimary,
                        style = androidx.tv.material3.MaterialTheme.typography.headlineSmall,
                    )
                    // Down from Close goes to the first episode, not the current one, or is
                    // cancelled when the list is empty.
                    NuvioPanelButton(
                        text = "Close",
                        onClick = onClose,
                        focusRequester = closeFocusRequester,
                        downRequester = if (episodes.isNotEmpty()) listItemFocusRequesters.first() else FocusRequester.Cancel
                    )
                }
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                if (episodes.isEmpty()) {
                    Text(
                        text = "No episodes available",
                        color = NuvioTheme.colors.textSecondary,
                    )
                } else {
                    // Uses listState from above, so the scroll done in the opening effect applies
                    // to this list.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            horizontal = UnifiedTokens.Space.xxs,
                            vertical = UnifiedTokens.Space.xs,
                        ),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                        state = listState,
                    ) {
                        // Keys are episode ids, so ids must be unique within the list because
                        // LazyColumn rejects duplicate keys; each row also receives currentEpisode
                        // and the shared requester list.
                        itemsIndexed(
                            episodes,
                            key = { _, episode -> episode.id },
                        ) { index, episode ->
                            EpisodeItem(
                                episodes = episodes,
                                currentEpisode = currentEpisode,
                                onEpisodeSelected = onEpisodeSelected,
                                listItemFocusRequesters = listItemFocusRequesters,
                                closeFocusRequester = closeFocusRequester,
                                index = index,
                                episode = episode
                            )
                        }
                    }
                }
            }
        }
    }
}
