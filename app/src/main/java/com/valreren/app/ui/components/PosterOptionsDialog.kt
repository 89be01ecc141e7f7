/*
 * Renders the body of a TV options dialog for one poster: a title, a prompt line and four
 * full-width buttons, each of which just invokes the callback it was given. The caller owns all
 * watchlist and watched state and passes it in as flags. Button labels and enabled states are
 * recomputed from those flags on every recomposition. The only state held here is the remembered
 * FocusRequester that puts initial focus on Details.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Options menu for a poster card.
 *
 * Offers *Details*, *Watchlist toggle*, *Watched toggle* (labelled by current
 * state), and *Dismiss*. The watchlist and watched buttons are disabled while
 * the corresponding write is pending.
 */
@Composable
fun PosterOptionsDialog(
    title: String,
    isInWatchlist: Boolean,
    isWatched: Boolean,
    isWatchlistPending: Boolean = false,
    isWatchedPending: Boolean = false,
    onDismiss: () -> Unit,
    onDetails: () -> Unit,
    onToggleWatchlist: () -> Unit,
    onToggleWatched: () -> Unit,
) {
    // Focus the first action once the dialog is shown.
    val primaryFocusRequester = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once when the dialog enters composition, not on each
    // recomposition. The requester must already be attached through the Details button's
    // focusRequester modifier by the time focus is requested.
    LaunchedEffect(Unit) { primaryFocusRequester.requestFocusAfterFrames() }
    Column(
        modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title is shown as given, so an empty string yields an empty heading line.
        Text(text = title, color = NuvioTheme.colors.textPrimary, style = MaterialTheme.typography.titleLarge)
        Text(text = "What would you like to do?", color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall)
        // Details has no enabled flag and stays clickable at all times, so initial focus always
        // has somewhere to land.
        Button(
            onClick = onDetails,
            modifier = Modifier.fillMaxWidth().focusRequester(primaryFocusRequester),
            colors = ButtonDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                contentColor = NuvioTheme.colors.textPrimary,
                focusedContainerColor = NuvioTheme.colors.accent,
                focusedContentColor = NuvioTheme.colors.onSecondary,
            ),
        ) { Text("Details") }
        // A pending flag disables only its own toggle. For example, with isInWatchlist=true and
        // isWatchlistPending=true, the button still reads "Remove from Watchlist" but cannot be
        // clicked. The label changes only when the caller passes the new isInWatchlist value.
        Button(
            onClick = onToggleWatchlist,
            enabled = !isWatchlistPending,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                contentColor = NuvioTheme.colors.textPrimary,
                focusedContainerColor = NuvioTheme.colors.accent,
                focusedContentColor = NuvioTheme.colors.onSecondary,
            ),
        ) { Text(if (isInWatchlist) "Remove from Watchlist" else "Add to Watchlist") }
        // Same pattern as the watchlist button, keyed on isWatched and isWatchedPending
        // independently. One pending write never blocks the other toggle.
        Button(
            onClick = onToggleWatched,
            enabled = !isWatchedPending,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                contentColor = NuvioTheme.colors.textPrimary,
                focusedContainerColor = NuvioTheme.colors.accent,
                focusedContentColor = NuvioTheme.colors.onSecondary,
            ),
        ) { Text(if (isWatched) "Mark as Unwatched" else "Mark as Watched") }
        // Dismiss uses a 0.6-alpha container and secondary text. When focused it takes
        // backgroundElevated instead of accent, so it reads as weaker than the three actions
        // above.
        Button(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh.copy(alpha = 0.6f),
                contentColor = NuvioTheme.colors.textSecondary,
                focusedContainerColor = NuvioTheme.colors.backgroundElevated,
                focusedContentColor = NuvioTheme.colors.textPrimary,
            ),
        ) { Text("Dismiss") }
    }
}
