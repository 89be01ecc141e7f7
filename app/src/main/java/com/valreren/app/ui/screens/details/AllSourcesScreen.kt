/*
 * Shows a TV screen that lists the ranked stream sources for one title, read from the view model's
 * `uiState`. Each time the state changes, it picks one of four views in a fixed order: loading,
 * error with retry, empty, or the list. In the list, each row gets a `FocusRequester` so D-pad up
 * and down move between neighbouring rows. The screen opens the source list on a shared TV focus
 * controller when it starts and closes it when it leaves composition. Picking a row opens the
 * Player route with that row's index. `SourceListItem` draws one row, and `QualityBadge` draws its
 * tinted tags.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.domain.model.SourceLoadState
import com.valreren.app.domain.model.userMessage
import com.valreren.app.ui.components.LoadingMessage
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.rememberTvFocusController
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * `mediaType` and `mediaId` are used here only to build the Player route. The view model comes
 * from Hilt unless a caller passes one in.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun AllSourcesScreen(
    mediaType: String,
    mediaId: String,
    navController: NavHostController,
    viewModel: AllSourcesViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` only collects while the lifecycle is at least STARTED, so
    // updates stop while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    val focusController = rememberTvFocusController("sources")
    // A controller from an enclosing composition wins; the local one, remembered under "sources",
    // is only a fallback. Whichever is chosen is provided again below, so every descendant sees
    // the same instance.
    val tvFocus = LocalTvFocusController.current ?: focusController
    // Keyed on `Unit`, this runs once when the screen enters composition, not on each
    // recomposition. It is paired with the dispose below, so every `openSourceList` gets a
    // matching `closeSourceList`.
    LaunchedEffect(Unit) { tvFocus.openSourceList() }
    DisposableEffect(Unit) { onDispose { tvFocus.closeSourceList() } }

    CompositionLocalProvider(LocalTvFocusController provides tvFocus) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The branches are checked from top to bottom and the first match wins, so loading
            // hides any streams that already exist.
            when {
                uiState.isLoading || uiState.loadState == SourceLoadState.LOADING -> {
                    LoadingMessage(SourceLoadState.LOADING.userMessage(), Modifier.align(Alignment.Center))
                }
                // The error view appears only when there are no streams. If streams arrived
                // together with an error, the list is shown and the error is not.
                uiState.error != null && uiState.rankedStreams.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.xxl).align(Alignment.Center),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            uiState.error ?: SourceLoadState.ERROR.userMessage(),
                            color = NuvioTheme.colors.error,
                            fontSize = UnifiedTokens.Type.subtitle,
                        )
                        // Retry only calls `loadSources`; the result comes back through `uiState`
                        // and picks a branch again.
                        Button(onClick = { viewModel.loadSources() }) { Text("Retry") }
                    }
                }
                // This is reached when loading has finished, no error is set and the list is
                // empty.
                uiState.rankedStreams.isEmpty() -> {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // If the load state's message is blank, the text falls back to "No sources
                        // found".
                        Text(
                            uiState.loadState.userMessage().ifBlank { "No sources found" },
                            color = NuvioTheme.colors.textPrimary,
                            fontSize = UnifiedTokens.Type.title,
                            fontWeight = UnifiedTokens.Type.weightSemiBold,
                        )
                        Text(
                            "Try again later or check your addon configuration.",
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.bodySmall,
                        )
                    }
                }
                else -> {
                    // The requester list is rebuilt only when the stream count changes. A new list
                    // of the same size reuses the old requesters. Index i in this list always
                    // pairs with stream i.
                    val sourceRequesters = remember(uiState.rankedStreams.size) {
                        List(uiState.rankedStreams.size) { FocusRequester() }
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(UnifiedTokens.Space.xl),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                    ) {
                        // The header is its own item ahead of the streams, so the indexes passed
                        // to the stream rows count only streams and match `sourceRequesters`.
                        item {
                            Text(
                                "All Sources",
                                color = NuvioTheme.colors.textPrimary,
                                fontSize = UnifiedTokens.Type.title,
                                fontWeight = UnifiedTokens.Type.weightBold,
                                modifier = Modifier.padding(bottom = UnifiedTokens.Space.md),
                            )
                        }
                        // The key adds the index to the URL, so two streams with the same URL, or
                        // with none, still get unique keys. For example, two null URLs give "_0"
                        // and "_1". The first row gets no up target and the last row gets no down
                        // target. `rank` is one-based, so index 0 shows 1.
                        itemsIndexed(uiState.rankedStreams, key = { index, rs -> (rs.stream.url ?: "") + "_" + index }) { index, rs ->
                            SourceListItem(
                                rank = index + 1,
                                rankedStream = rs,
                                focusRequester = sourceRequesters[index],
                                upRequester = if (index > 0) sourceRequesters[index - 1] else null,
                                downRequester = if (index < sourceRequesters.lastIndex) sourceRequesters[index + 1] else null,
                                onClick = {
                                    // The Player ranks the title's streams again and tries the
                                    // one at the chosen index first.
                                    navController.navigate(Screen.Player.createRoute(mediaType, mediaId, streamIndex = index))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The focus parameters are optional; with all three left null, the card keeps its default focus
 * behaviour.
 */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
internal fun SourceListItem(
    rank: Int,
    rankedStream: SourceRanker.RankedStream,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null,
) {
    val stream = rankedStream.stream
    // Only levels 1 to 4 get a label. Any other value gives an empty string, which hides the
    // resolution badge further down.
    val resLabel = when (rankedStream.resolutionLevel) {
        1 -> "SD"; 2 -> "720p"; 3 -> "1080p"; 4 -> "4K"; else -> ""
    }

    // The focus requester is attached only when one is given. The up/down override is added only
    // when at least one neighbour exists.
    Card(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            // Route D-pad up/down to the neighbouring list items
            .then(
                if (upRequester != null || downRequester != null) Modifier.focusProperties {
                    // A direction with no neighbour is left unassigned, so D-pad movement that way
                    // falls back to the default focus search.
                    upRequester?.let { up = it }
                    downRequester?.let { down = it }
                } else Modifier,
            ),
        colors = CardDefaults.colors(
            containerColor = NuvioTheme.colors.surface,
            focusedContainerColor = NuvioTheme.colors.surfaceHigh,
        ),
        scale = CardDefaults.scale(focusedScale = 1.02f),
        border = CardDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
            ),
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            // The rank cell has a fixed width of 36dp, so names line up across rows whether the
            // rank has one digit or two.
            Surface(
                modifier = Modifier.width(36.dp),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(UnifiedTokens.Radius.sm),
                colors = androidx.tv.material3.SurfaceDefaults.colors(containerColor = NuvioTheme.colors.surfaceHigh),
            ) {
                Text(
                    "$rank",
                    modifier = Modifier.align(Alignment.Center),
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.caption,
                    fontWeight = UnifiedTokens.Type.weightBold,
                )
            }

            // `weight(1f)` gives this column all the row width left after the rank cell.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
            ) {
                // A missing name shows "Unknown source", cut to one line so every row keeps the
                // same height.
                Text(
                    stream.name ?: "Unknown source",
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                    maxLines = 1,
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Badges always appear in this order: cached, then resolution, then addon
                    // name. Each one is left out when its condition fails.
                    if (stream.isDebridCached) {
                        QualityBadge("⚡ Cached", NuvioTheme.colors.debrid)
                    }
                    if (resLabel.isNotBlank()) {
                        QualityBadge(resLabel, NuvioTheme.colors.accent)
                    }
                    // The addon name is shown only when it is neither null nor blank, so the `?:
                    // ""` fallback only satisfies the nullable type.
                    if (!stream.addonName.isNullOrBlank()) {
                        Text(
                            stream.addonName ?: "",
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = UnifiedTokens.Type.caption,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One colour sets both parts: the background is that colour at 15% alpha and the text is the same
 * colour at full strength.
 */
@Composable
private fun QualityBadge(text: String, color: androidx.compose.ui.graphics.Color) {
    Surface(
        colors = androidx.tv.material3.SurfaceDefaults.colors(containerColor = color.copy(alpha = 0.15f)),
        shape = androidx.compose.foundation.shape.RoundedCornerShape(UnifiedTokens.Radius.xs),
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xxs),
            color = color,
            fontSize = UnifiedTokens.Type.caption,
            fontWeight = UnifiedTokens.Type.weightBold,
        )
    }
}
