/*
 * Shows the details page for one title on a TV layout, drawing data from DetailsViewModel's UI
 * state, which it loads again whenever the media type or id changes. A single composable handles
 * every case. A loading skeleton or error view appears while no metadata exists. Otherwise a
 * scrolling column shows the hero, description, cast, offers, streams, seasons and related titles
 * under a fixed Back button. Trailer state is copied from the UI state into local variables that
 * drive a shared overlay. That overlay is emitted before the early returns, so it survives them.
 * Every play action turns into a navigation to the Player, DirectPlayer, AllSources, PersonDetail
 * or another Details route.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.player.LocalTrailerPlayerPool
import com.valreren.app.ui.components.CastSection
import com.valreren.app.ui.components.SharedTrailerOverlay
import com.valreren.app.ui.feedback.rememberFocusAudioFeedback
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.performance.RecompositionTracker
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.LocalTvWindowInfo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics

/**
 * mediaType and mediaId also fall back as the Player route's id when the source list gives no
 * streamId. navController is used both to navigate and to watch destination changes, which saves
 * the scroll position.
 */
@Composable
fun DetailsScreen(
    mediaType: String,
    mediaId: String,
    navController: NavHostController,
    viewModel: DetailsViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    RecompositionTracker(name = "DetailsScreen")
    val context = LocalContext.current
    // The state is collected only while the lifecycle is at least STARTED, so updates that arrive
    // in the background apply when the screen becomes visible again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val trailerPool = LocalTrailerPlayerPool.current
    val audioFeedback = rememberFocusAudioFeedback()

    // Keyed on both arguments, so a new title reuses this composable and triggers a fresh load
    // instead of showing the old data.
    LaunchedEffect(mediaType, mediaId) {
        viewModel.loadDetails(mediaType, mediaId)
    }

    // React to trailer playback requests — navigate to DirectPlayer for full-screen playback
    LaunchedEffect(uiState.trailerPlaybackUrl) {
        // A null URL means there is no pending full-screen request, so the effect ends without
        // clearing anything.
        val currentTrailerUrl = uiState.trailerPlaybackUrl ?: return@LaunchedEffect
        if (currentTrailerUrl.isNotBlank()) {
            val meta = uiState.meta
            // With no metadata yet the route title falls back to "Title — Trailer". For example, a
            // name of "Dune" gives "Dune — Trailer".
            val trailerTitle = "${meta?.name ?: "Title"} — Trailer"
            navController.navigate(
                Screen.DirectPlayer.createRoute(currentTrailerUrl, trailerTitle),
            )
        }
        // Runs whether or not the URL was blank, so a blank request is consumed without any
        // navigation.
        viewModel.clearTrailerPlayback()
    }

    // Local copy of the trailer state for the shared trailer overlay
    var trailerUrl by remember { mutableStateOf<String?>(null) }
    var trailerAudioUrl by remember { mutableStateOf<String?>(null) }
    var trailerLoading by remember { mutableStateOf(false) }
    var trailerError by remember { mutableStateOf<String?>(null) }
    var isTrailerPlaying by remember { mutableStateOf(false) }
    var metaName by remember { mutableStateOf("") }
    // Only these four values are keys. The audio URL and the name are picked up only when one of
    // them changes, and metaName keeps the last non-null meta's name.
    LaunchedEffect(
        uiState.isTrailerLoading,
        uiState.isTrailerPlaying,
        uiState.trailerNativeUrl,
        uiState.trailerErrorMessage,
    ) {
        trailerLoading = uiState.isTrailerLoading
        isTrailerPlaying = uiState.isTrailerPlaying
        trailerUrl = uiState.trailerNativeUrl
        trailerAudioUrl = uiState.trailerAudioUrl
        trailerError = uiState.trailerErrorMessage
        if (uiState.meta != null) {
            metaName = uiState.meta!!.name
        }
    }
    // The overlay is emitted before the loading, error and missing-meta returns below and drawn
    // above them, so it stays on screen even while the skeleton or error view is shown. It also
    // stays to say why no trailer plays, until Back.
    val trailerOverlayShown = trailerLoading || isTrailerPlaying || trailerError != null
    // The overlay stays up through three phases. It shows while loading, while playing, and
    // afterwards while an error message is set.
    if (trailerOverlayShown) {
        Box(modifier = Modifier.zIndex(1f)) {
            // onEnded also returns the player to the pool when one is provided. Dismissal only
            // tells the view model, so the pool is left as it is.
            SharedTrailerOverlay(
                movieName = metaName,
                trailerUrl = trailerUrl,
                trailerAudioUrl = trailerAudioUrl,
                isLoading = trailerLoading,
                errorMessage = trailerError,
                onEnded = {
                    trailerPool?.reclaim()
                    viewModel.onTrailerEnded()
                },
                onDismiss = {
                    viewModel.onTrailerEnded()
                },
            )
        }
    }

    // A plain local val, so the lambdas below read the state of this composition rather than the
    // delegated property.
    val state = uiState

    // Loading state
    if (state.isLoading && state.meta == null) {
        // The skeleton appears only before any metadata exists. A reload with meta already present
        // keeps the full page on screen.
        DetailsLoadingSkeleton(modifier = modifier)
        return
    }

    // Error state
    if (state.error != null && state.meta == null) {
        DetailsErrorState(
            error = state.error ?: "Something went wrong",
            onRetry = { viewModel.refresh() },
            onBack = { navController.popBackStack() },
            modifier = modifier,
        )
        return
    }

    // If there is no meta, no loading and no error, nothing but the overlay (if any) is drawn.
    val meta = state.meta ?: return
    val metrics = rememberTvLayoutMetrics()
    val windowInfo = LocalTvWindowInfo.current
    // This one requester is handed to the hero as its Play button requester and to the Back button
    // below.
    val backButtonFocusRequester = remember { FocusRequester() }

    // Hide metadata below hero while the trailer plays
    val metadataAlpha by animateFloatAsState(
        targetValue = if (state.isTrailerPlaying) 0f else 1f,
        animationSpec = tween(UnifiedTokens.Motion.default),
        label = "metadataFade",
    )

    CompositionLocalProvider(LocalTvLayoutMetrics provides metrics) {
        Box(
            modifier =
                modifier
                    .fillMaxSize()
                    .background(NuvioTheme.colors.background)
                    // Back ends a preview first; the remote otherwise stays with the page while it plays
                    .onPreviewKeyEvent {
                        // onPreviewKeyEvent sees the key before any focused child does. Returning
                        // true swallows only the KeyDown Back of a preview, so other keys and
                        // non-preview Back presses reach focus handling and navigation as usual.
                        if (state.isTrailerPreview && it.type == KeyEventType.KeyDown && it.key == Key.Back) {
                            viewModel.onTrailerEnded(); true
                        } else false
                    },
            contentAlignment = Alignment.TopStart,
        ) {
            val scrollState = rememberScrollState(initial = 0)
            // Restore scroll position when returning to this screen
            LaunchedEffect(state.savedScrollPosition) {
                // Runs again whenever the saved position changes. A null saved value scrolls to
                // the top.
                scrollState.scrollTo(state.savedScrollPosition ?: 0)
            }
            // Save scroll position whenever the destination changes
            DisposableEffect(navController) {
                // Fires on every destination change of this controller, including navigating away,
                // and stores the column's current offset in the view model so the scroll effect
                // above can restore it.
                val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                    viewModel.saveScrollPosition(scrollState.value)
                }
                navController.addOnDestinationChangedListener(listener)
                // Removing the listener on dispose keeps a disposed screen from writing positions
                // into its view model.
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }
            // focusGroup makes the column's children one focus group, and the top padding adds the
            // safe area to the largest spacing token so content clears the Back button.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .focusGroup()
                        .padding(
                            top = windowInfo.safePadding + UnifiedTokens.Space.xxxl,
                        ),
            ) {
                val streamFocusRequester = remember { FocusRequester() }

                // ── Hero Section ──
                DetailsHeroSection(
                    hero = state.hero,
                    trailerNativeUrl = state.trailerNativeUrl.takeIf { state.isTrailerPreview },
                    trailerAudioUrl = state.trailerAudioUrl,
                    // Play takes focus back once the overlay, which held it, is gone
                    isTrailerPlaying = trailerOverlayShown,
                    onTrailerPlayingChange = { viewModel.onTrailerEnded() },
                    playButtonFocusRequester = backButtonFocusRequester,
                    onPlay = {
                        // The Player screen plays the best stream first under the title's (or the
                        // picked episode's) id, so progress is saved and resumed and a dead stream
                        // falls back to the next; DirectPlayer knows only a URL
                        navController.navigate(
                            Screen.Player.createRoute(mediaType, state.sourceList.streamId ?: mediaId),
                        )
                    },
                    onToggleWatchlist = { viewModel.toggleWatchlist() },
                    onPlayTrailer = {
                        val heroTrailerUrl = state.hero.trailerUrl
                        if (!heroTrailerUrl.isNullOrBlank()) {
                            // Order of sources: the hero's own trailer URL first, then the native
                            // URL already resolved, and only when both are blank does the view
                            // model fetch one.
                            viewModel.prepareTrailerPlayback(heroTrailerUrl)
                        } else if (!state.trailerNativeUrl.isNullOrBlank()) {
                            viewModel.prepareTrailerPlayback(state.trailerNativeUrl!!)
                        } else {
                            viewModel.fetchAndPlayTrailer()
                        }
                    },
                    onPlayButtonFocused = { viewModel.onPlayButtonFocused() },
                    onPlayButtonUnfocused = { viewModel.onPlayButtonUnfocused() },
                    audioFeedback = audioFeedback,
                )

                // ── Metadata area (hidden during trailer playback) ──
                Column(
                    modifier = Modifier.graphicsLayer { this.alpha = metadataAlpha },
                ) {
                    // ── Description ──
                    DescriptionSection(
                        description = meta.description,
                    )

                    // ── Cast & Directors ──
                    if (state.castMembers.isNotEmpty() || !meta.director.isNullOrEmpty()) {
                        Column(
                            modifier =
                                Modifier.padding(
                                    horizontal = UnifiedTokens.Space.xxl,
                                    vertical = UnifiedTokens.Space.sm,
                                ),
                            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                        ) {
                            // Directors
                            if (!meta.director.isNullOrEmpty()) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(
                                        text = "Director: ",
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = NuvioTheme.colors.textTertiary,
                                        fontWeight = UnifiedTokens.Type.weightSemiBold,
                                    )
                                    Text(
                                        text = meta.director.joinToString(", "),
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = NuvioTheme.colors.textSecondary,
                                    )
                                }
                            }

                            // Cast
                            CastSection(
                                members = state.castMembers,
                                modifier = Modifier.fillMaxWidth(),
                                onMemberClick = { member ->
                                    member.id?.let { navController.navigate(Screen.PersonDetail.createRoute(it.toString(), member.name)) }
                                },
                            )
                        }
                    }

                    // ── Where to Watch ──
                    JustWatchSection(
                        offers = state.justWatch.offers,
                    )

                    // ── Streams ──
                    StreamSection(
                        bestStream = state.sourceList.bestStream,
                        streams = state.sourceList.streams,
                        cacheBadge = state.sourceList.cacheBadge,
                        onPlay = {
                            // As the hero's Play: the Player screen, under the streams' own id
                            navController.navigate(
                                Screen.Player.createRoute(mediaType, state.sourceList.streamId ?: mediaId),
                            )
                        },
                        onPlayStream = { stream ->
                            // Direct URLs without an info hash play right away
                            val streamUrl =
                                stream.debridUrl
                                    ?: stream.resolvedUrl
                                    ?: stream.url
                            if (!streamUrl.isNullOrBlank() && stream.infoHash.isNullOrBlank()) {
                                // Only a stream with a usable URL and no info hash skips the
                                // Player and goes straight to DirectPlayer, titled with the meta
                                // name.
                                navController.navigate(
                                    Screen.DirectPlayer.createRoute(streamUrl, meta.name),
                                )
                            } else {
                                // Open the Player at the selected stream's index
                                val streamIdx =
                                    state.sourceList.streams.indexOfFirst {
                                        (it.debridUrl ?: it.resolvedUrl ?: it.url ?: it.infoHash) ==
                                            (stream.debridUrl ?: stream.resolvedUrl ?: stream.url ?: stream.infoHash)
                                    }
                                navController.navigate(
                                    Screen.Player.createRoute(mediaType, state.sourceList.streamId ?: mediaId, streamIndex = streamIdx.coerceAtLeast(0)),
                                )
                            }
                        },
                        onSeeAllSources = {
                            navController.navigate(
                                Screen.AllSources.createRoute(mediaType, state.sourceList.streamId ?: mediaId),
                            )
                        },
                        modifier = Modifier.focusRequester(streamFocusRequester),
                    )

                    // ── Season & Episode Browser (TV shows only) ──
                    if (state.isShow) {
                        // Episode playback goes through the view model instead of navigating here,
                        // and progress is passed as an empty map.
                        SeasonsSection(
                            seasons = state.seasons.seasons,
                            episodes = state.seasons.episodes,
                            activeSeason = state.seasons.activeSeason,
                            onSeasonChange = { viewModel.changeSeason(it) },
                            onPlayEpisode = { episode ->
                                viewModel.playEpisode(episode)
                            },
                            progress = emptyMap(),
                        )
                    }

                    // ── More Like This ──
                    if (state.related.titles.isNotEmpty()) {
                        // The row is left out when there are no related titles. A click pushes a
                        // new Details route for the item's type and id on top of this one.
                        MoreLikeThisSection(
                            items = state.related.titles,
                            onItemClick = { item ->
                                navController.navigate(
                                    Screen.Details.createRoute(item.type, item.id),
                                )
                            },
                            audioFeedback = audioFeedback,
                        )
                    }

                    // Bottom spacing
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxxl))
                }
            }
            // ── Back Button (fixed top-left) ──
            BackButton(
                onClick = { navController.popBackStack() },
                modifier =
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(
                            start = windowInfo.safePadding + metrics.contentPadding,
                            top = windowInfo.safePadding + UnifiedTokens.Space.sm,
                        ),
                focusRequester = backButtonFocusRequester,
                audioFeedback = audioFeedback,
            )
        }
    }
}
