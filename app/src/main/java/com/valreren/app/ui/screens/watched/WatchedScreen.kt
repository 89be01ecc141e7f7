/*
 * Shows the watched entries as a TV poster grid, with a header count, a Clear All action, filter
 * chips and per-card Rate and Remove actions. WatchedScreen collects the view model's uiState and
 * picks one of three bodies: a spinner, an empty message or the grid. FilterChipRow forwards chip
 * clicks to setFilter, and WatchedCard forwards open, remove and rate clicks. The only state
 * shared across cards is the entry being rated, which a card's Rate button sets and the
 * screen-level dialog clears. Grid focus is wired by hand: the screen builds one FocusRequester
 * per entry and gives each card its neighbours, and each card routes down through its own Remove
 * button.
 */
package com.valreren.app.ui.screens.watched

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.data.watched.WatchedRepository
import com.valreren.app.ui.components.LoadingIndicator
import com.valreren.app.ui.components.RatingPrompt
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.theme.UnifiedTokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun WatchedScreen(
    navController: NavHostController,
    viewModel: WatchedViewModel = hiltViewModel(),
    modifier: Modifier = Modifier
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new state recomposes
    // the header, chips and body below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The entry whose Rate was pressed; its rating prompt shows until a score is given or skipped.
    var rating by remember { mutableStateOf<WatchedRepository.WatchedEntry?>(null) }
    // The dialog is composed only while an entry is held. Dismissing it, submitting a score or
    // calling the prompt's second callback all reset rating to null, which removes the dialog on
    // the next recomposition. A submitted score goes to rateItem with the entry's mediaId.
    // usePlatformDefaultWidth = false stops the platform from forcing its default dialog width, so
    // the prompt sizes itself.
    rating?.let { entry ->
        Dialog(onDismissRequest = { rating = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            RatingPrompt(entry.title, { viewModel.rateItem(entry.mediaId, it); rating = null }, { rating = null })
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(UnifiedTokens.Space.xxl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header row: title + count
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Watched",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.headline,
                fontWeight = UnifiedTokens.Type.weightBold
            )

            // totalCount is read as its own field, not derived from entries, and the text adds no
            // plural handling, so a count of 1 reads "1 items".
            Text(
                text = "${uiState.totalCount} items",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body
            )
            // Clears the profile's whole watched list; the list updates when the flow emits again.
            Surface(onClick = { viewModel.clearHistory() }) {
                Text(
                    text = "Clear All",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.bodySmall
                )
            }
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

        // Filter chips row
        val activeFilter = uiState.activeFilter
        // The chip only reports the chosen filter. The highlighted chip comes back through
        // uiState.activeFilter, so the highlight moves only after the view model's state emits.
        FilterChipRow(
            activeFilter = activeFilter,
            onFilterSelected = { viewModel.setFilter(it) }
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

        // Content area
        if (uiState.isLoading) {
            // Loading is checked first, so an empty list during loading shows the spinner rather
            // than the empty message.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoadingIndicator()
            }
        } else if (uiState.entries.isEmpty()) {
            // Reached only when loading has finished and entries is empty.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(UnifiedTokens.Space.xxl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "\uD83C\uDFAC",
                    fontSize = UnifiedTokens.Type.display
                )
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                Text(
                    text = "Nothing watched yet",
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.sectionTitle,
                    fontWeight = UnifiedTokens.Type.weightBold
                )
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                Text(
                    text = "Your watched content from debrid, local files, and streams will appear here.",
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // posterColumns sets both the grid's column count and the index arithmetic for focus
            // neighbours below, so the two always agree.
            val metrics = rememberTvLayoutMetrics()
            val posterColumns = metrics.posterColumns
            val entries = uiState.entries
            // Keyed on entries, so a fresh list of requesters is built whenever the entry list
            // changes. Its size equals entries.size, which keeps cardRequesters[index] in range
            // for every grid item.
            val cardRequesters = remember(entries) { List(uiState.entries.size) { FocusRequester() } }

            LazyVerticalGrid(
                columns = GridCells.Fixed(posterColumns),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)
            ) {
                // mediaId is the lazy item key, so each entry must have a distinct mediaId. Lazy
                // layouts reject a key used twice in the same list.
                itemsIndexed(uiState.entries, key = { _, entry -> entry.mediaId }) { index, entry ->
                    val isLeftEdge = index % posterColumns == 0
                    // A card is a right edge if it is in the last column or is the last entry. For
                    // example, with 5 columns and 12 entries, index 9 (9 % 5 == 4) and index 11
                    // (the last entry) have no right neighbour.
                    val isRightEdge = index % posterColumns == (posterColumns - 1) || index == uiState.entries.size - 1
                    val isTopRow = index < posterColumns
                    // This flags cards with no entry directly below, counted from the end rather
                    // than by row. With 5 columns and 12 entries, index 7 is flagged because 7 >=
                    // 12 - 5, since index 12 does not exist. Index 6 is not flagged, so its down
                    // neighbour is index 11.
                    val isBottomRow = index >= uiState.entries.size - posterColumns

                    // A click opens the details route built from mediaType and mediaId. Rate only
                    // stores the entry in the screen's rating state, which opens the dialog above.
                    // getOrNull guards each neighbour index, and left from a first-column card
                    // goes to the sidebar's requester from LocalSidebarFocusRequester.
                    WatchedCard(
                        entry = entry,
                        onClick = {
                            navController.navigate(
                                Screen.Details.createRoute(
                                    type = entry.mediaType,
                                    id = entry.mediaId
                                )
                            )
                        },
                        onRemove = { viewModel.removeFromWatched(entry.mediaId) },
                        onRate = { rating = entry },
                        focusRequester = cardRequesters[index],
                        leftRequester = if (isLeftEdge) LocalSidebarFocusRequester.current else null,
                        rightRequester = if (isRightEdge) null else cardRequesters.getOrNull(index + 1),
                        upRequester = if (isTopRow) null else cardRequesters.getOrNull(index - posterColumns),
                        downRequester = if (isBottomRow) null else cardRequesters.getOrNull(index + posterColumns)
                    )
                }
            }
        }
    }
}



/**
 * Lists every WatchedFilter entry in declaration order and marks the one equal to activeFilter. It
 * changes no state itself and only reports clicks upward.
 */
@Composable
private fun FilterChipRow(
    activeFilter: WatchedViewModel.WatchedFilter,
    onFilterSelected: (WatchedViewModel.WatchedFilter) -> Unit
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
    ) {
        items(WatchedViewModel.WatchedFilter.entries.toList()) { filter ->
            val isActive = filter == activeFilter
            FilterChip(
                filter = filter,
                isActive = isActive,
                onClick = { onFilterSelected(filter) }
            )
        }
    }
}

/**
 * Tracks focus locally and animates its scale from 1.0 to 1.05 on focus. The Surface's own
 * focusedScale is set to 1.0, so this animation is the only enlargement.
 */
@Composable
private fun FilterChip(
    filter: WatchedViewModel.WatchedFilter,
    isActive: Boolean,
    onClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.05f else 1.0f,
        label = "chip-scale"
    )

    // The active chip keeps the accent fill whether or not it is focused. An inactive chip turns
    // surfaceHigh when focused and uses the background colour otherwise. The focus ring border
    // appears only in the focused state.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .scale(scale)
            .onFocusChanged {
                isFocused = it.isFocused
            },
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.lg)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = when {
                isActive -> NuvioTheme.colors.accent
                isFocused -> NuvioTheme.colors.surfaceHigh
                else -> NuvioTheme.colors.background
            },
            focusedContainerColor = when {
                isActive -> NuvioTheme.colors.accent
                else -> NuvioTheme.colors.surfaceHigh
            }
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(
                    width = UnifiedTokens.Focus.borderWidth,
                    color = NuvioTheme.colors.focusRing
                ),
                shape = RoundedCornerShape(UnifiedTokens.Radius.lg)
            )
        )
    ) {
        Text(
            text = filter.displayName,
            modifier = Modifier.padding(
                horizontal = UnifiedTokens.Space.md,
                vertical = UnifiedTokens.Space.xs
            ),
            color = if (isActive) {
                NuvioTheme.colors.background
            } else {
                NuvioTheme.colors.textPrimary
            },
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = if (isActive) {
                UnifiedTokens.Type.weightBold
            } else {
                FontWeight.Normal
            }
        )
    }
}

/**
 * One grid cell: a poster Surface with badges and a focus-only overlay, followed by a title line
 * and the watched date. The focus wiring for the card comes in as optional requesters; a null
 * requester leaves that direction to the default search.
 */
@Composable
private fun WatchedCard(
    entry: WatchedRepository.WatchedEntry,
    onClick: () -> Unit,
    onRemove: () -> Unit,
    onRate: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    leftRequester: FocusRequester? = null,
    rightRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null
) {
    // Set from hasFocus rather than isFocused, so it stays true while focus is on the overlay's
    // Rate or Remove button.
    var isFocused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.05f else 1.0f,
        label = "card-scale"
    )
    // Down from the card leads to its Remove button, and down from there to the next row.
    val removeRequester = remember { FocusRequester() }

    Column(
        modifier = modifier.width(160.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            onClick = onClick,
            modifier = Modifier
                .scale(scale)
                .then(
                    if (focusRequester != null) {
                        // The requester is attached only when one is passed; cards built by
                        // WatchedScreen always receive one.
                        Modifier.focusRequester(focusRequester)
                    } else {
                        Modifier
                    }
                )
                .focusProperties {
                    // Left, right and up are overridden only where given; a direction left null
                    // falls back to the default focus search.
                    if (leftRequester != null) left = leftRequester
                    if (rightRequester != null) right = rightRequester
                    if (upRequester != null) up = upRequester
                    // Down is always overridden and never falls back to the default search. It
                    // targets removeRequester, which is attached to the Remove button inside the
                    // overlay; that overlay is composed only while the card or its buttons hold
                    // focus.
                    down = removeRequester
                }
                .onFocusChanged {
                    // The overlay stays while focus is on its buttons, inside the card.
                    isFocused = it.hasFocus
                },
            shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.xs)),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(
                        width = UnifiedTokens.Focus.borderWidth,
                        color = NuvioTheme.colors.focusRing
                    ),
                    shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
                )
            )
        ) {
            // The poster area's height comes from cardAspect applied to the card's 160.dp width.
            // Clipping keeps the cropped image and the overlay inside the rounded corners.
            Box(
                modifier = Modifier
                    .aspectRatio(UnifiedTokens.Layout.cardAspect)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.xs)),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = entry.posterUrl,
                    contentDescription = entry.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )

                // Top-right: debrid provider or source badge
                if (entry.debridProvider != null || entry.source != "stream") {
                    // The badge is drawn when a debrid provider is set or when the source is
                    // anything other than "stream".
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(UnifiedTokens.Space.xs)
                            .background(
                                color = NuvioTheme.colors.background.copy(alpha = 0.85f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = UnifiedTokens.Space.xs, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        val label = when {
                            // Known provider names are shortened by substring replacement and then
                            // uppercased. For example, "realdebrid" becomes "RD", and an unlisted
                            // provider such as "other" becomes "OTHER". A provider always takes
                            // precedence over source.
                            entry.debridProvider != null -> entry.debridProvider
                                .replace("realdebrid", "RD")
                                .replace("torbox", "TB")
                                .replace("premiumize", "PM")
                                .replace("alldebrid", "AD")
                                .uppercase()
                            entry.source == "local" -> "LOCAL"
                            entry.source == "addon" -> "ADDON"
                            else -> ""
                        }
                        Text(
                            text = label,
                            color = NuvioTheme.colors.accent,
                            fontSize = UnifiedTokens.Type.caption,
                            fontWeight = UnifiedTokens.Type.weightBold
                        )
                    }
                }

                // Bottom-left: rating if available
                if (entry.rating != null) {
                    // The rating is shown exactly as stored, after a star glyph, with no rounding
                    // or formatting.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(UnifiedTokens.Space.xs),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "\u2605 ${entry.rating}",
                            color = NuvioTheme.colors.gold,
                            fontSize = UnifiedTokens.Type.caption,
                            fontWeight = UnifiedTokens.Type.weightBold
                        )
                    }
                }

                // Focus overlay: details hint and remove button
                if (isFocused) {
                    // The overlay exists only while the card or a button in it has focus, so the
                    // Remove button inside it is composed and removed with that focus state.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        NuvioTheme.colors.background.copy(alpha = 0.9f)
                                    )
                                )
                            )
                            .padding(UnifiedTokens.Space.xs),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Rate's left move is cancelled and its up move returns to the card, so
                        // from Rate focus can only go right to Remove or back up.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Details indicator
                            Text(
                                text = "Details",
                                color = NuvioTheme.colors.accent,
                                fontSize = UnifiedTokens.Type.caption,
                                fontWeight = UnifiedTokens.Type.weightBold
                            )

                            // Rate button: opens the rating prompt for this entry
                            OverlayButton(
                                text = "Rate",
                                onClick = onRate,
                                modifier = Modifier.focusProperties { left = FocusRequester.Cancel; up = focusRequester ?: FocusRequester.Default },
                            )

                            // Remove button
                            // Right is cancelled so horizontal presses cannot move focus off the
                            // Remove button into neighbouring cards; left leads to Rate.
                            OverlayButton(
                                text = "Remove",
                                onClick = onRemove,
                                modifier = Modifier
                                    .focusRequester(removeRequester)
                                    .focusProperties {
                                        right = FocusRequester.Cancel
                                        // Up returns focus to this card when a requester was
                                        // given; otherwise the move is left to the default focus
                                        // search.
                                        up = focusRequester ?: FocusRequester.Default
                                        // downRequester is null for cards with no entry directly
                                        // below, and Default then leaves that move to the normal
                                        // focus search.
                                        down = downRequester ?: FocusRequester.Default
                                    },
                            )
                        }
                    }
                }
            }
        }

        Spacer(
            modifier = Modifier.height(UnifiedTokens.Space.xs)
        )

        // The title is limited to one line and cut with an ellipsis, so long titles do not change
        // the card's height.
        Text(
            text = entry.title,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = UnifiedTokens.Type.weightMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The formatter is remembered per card, so the default locale is read once when the card
        // first composes. A later locale change shows only in cards composed after it.
        val dateFormatter = remember { SimpleDateFormat("MMM d, yyyy", Locale.getDefault()) }
        // Date(long) takes milliseconds since the epoch, so watchedAt is read as milliseconds. A
        // value in seconds would show as a date in early 1970.
        val dateStr = dateFormatter.format(Date(entry.watchedAt))
        Text(
            text = dateStr,
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.caption
        )
    }
}

/** A card overlay's text button (Rate, Remove): transparent, its focus shown by the surface's scale. */
@Composable
private fun OverlayButton(text: String, onClick: () -> Unit, modifier: Modifier) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent
        )
    ) {
        // The text is always white, whatever the theme colours, and sits over the overlay's dark
        // gradient.
        Text(
            text = text,
            color = Color.White,
            fontSize = UnifiedTokens.Type.caption,
            fontWeight = UnifiedTokens.Type.weightBold
        )
    }
}
