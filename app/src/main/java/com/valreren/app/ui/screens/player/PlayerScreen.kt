/*
 * Runs full-screen playback: a Media3 PlayerView inside Compose draws the player that the view
 * model's player manager owns, and Compose overlays are layered over it, all read from the one
 * uiState flow. Keys pass through the root Box in layers: a preview handler takes transport keys,
 * early Back and Up/Down first, and the back handler and the controls handler then see what it
 * leaves. Loading is keyed on the media arguments and first yields the trailer pool; on leaving,
 * the video surface is cleared and the pool is attached again. External players get an ACTION_VIEW
 * intent aimed at one package, with a chooser as fallback.
 */
@file:OptIn(UnstableApi::class)

package com.valreren.app.ui.screens.player

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.LocalPipMode
import com.valreren.app.player.LocalTrailerPlayerPool
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.ui.accessibility.TvAccessibility
import com.valreren.app.ui.accessibility.tvContentDescription
import com.valreren.app.ui.components.RatingPrompt
import com.valreren.app.ui.components.StatsForNerds
import com.valreren.app.ui.components.StreamInfo
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.focus.rememberTvFocusController
import com.valreren.app.ui.performance.RecompositionTracker
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/** Active playback screen: player surface, controls, menus and overlays. */
@Composable
fun PlayerScreen(
    mediaType: String,
    mediaId: String,
    streamIndex: Int,
    navController: NavHostController,
    directTitle: String? = null,
    viewModel: PlayerViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    RecompositionTracker("PlayerScreen")
    // The State holder, not only its value, goes to the key handlers, so they read the latest
    // uiState at key time rather than a value captured when they were built.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // The empty string is only the value used before the flow first emits.
    val externalPlayerDefault by viewModel.externalPlayerDefault.collectAsStateWithLifecycle("")
    val isInPipMode = LocalPipMode.current
    val context = LocalContext.current
    // Always remembered, because composable calls must not be conditional, but used only when no
    // ancestor provides a controller.
    val fallbackTvFocus = rememberTvFocusController("player")
    val tvFocus = LocalTvFocusController.current ?: fallbackTvFocus
    val focusRequester = remember { FocusRequester() }
    // The handlers are rebuilt only when their keys change; since they hold the State object,
    // uiState updates reach them without a rebuild.
    val controlsKeyHandler = remember(viewModel, uiStateHolder) { PlayerControlsKeyHandler(viewModel, uiStateHolder) }
    val backKeyHandler = remember(viewModel, tvFocus, navController, uiStateHolder) { PlayerBackKeyHandler(viewModel, tvFocus, navController, uiStateHolder) }

    // Runs again on each change of controlsVisible, so the focus controller's zone follows the
    // view model's visibility flag.
    LaunchedEffect(uiState.controlsVisible) {
        if (uiState.controlsVisible) tvFocus.showPlayerControls() else tvFocus.hidePlayerControls()
    }

    val playerManager = viewModel.playerManager
    val trailerPlayerPool = LocalTrailerPlayerPool.current
    // Restarts whenever any argument changes, so opening another item or stream on the same screen
    // loads it again.
    LaunchedEffect(mediaType, mediaId, streamIndex, directTitle) {
        // Release the trailer player before the real stream is initialized.
        trailerPlayerPool?.yield()
        viewModel.initialize(mediaType, mediaId, streamIndex, directTitle)
    }

    // The root Box must hold focus, itself or through a child, for any of its key handlers to
    // receive events.
    LaunchedEffect(Unit) { focusRequester.requestFocusAfterFrames() }
    // On leaving, the surface is first detached from the player (a null player skips this), and
    // only then is the trailer pool attached to the UI again.
    DisposableEffect(Unit) {
        onDispose {
            playerManager.existingPlayer?.clearVideoSurface()
            trailerPlayerPool?.attachToUi()
        }
    }

    // Children such as PlayerControls read this same controller, including the fallback when no
    // ancestor gave one.
    CompositionLocalProvider(LocalTvFocusController provides tvFocus) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(NuvioTheme.colors.background)
                .focusRequester(focusRequester)
                .focusProperties {
                    // Left is cancelled so a Left press cannot move focus off the player into a
                    // neighbouring destination; it reaches the key handlers as a seek instead.
                    // Set ahead of focusable, so it is the screen's own and not its controls'.
                    left = FocusRequester.Cancel
                }
                .focusable(enabled = true)
                .tvContentDescription(
                    uiState.mediaTitle?.let { "${TvAccessibility.currentEpisode(it)}. Press up or select for controls." } ?: "Player screen",
                )
                .onKeyEvent(backKeyHandler)
                .onKeyEvent { event -> !uiState.showRatingPrompt && uiState.error == null && controlsKeyHandler(event) }
                .onPreviewKeyEvent { event ->
                    // The rating prompt and the error panel take the remote's keys (Back is the back handler's)
                    if (event.type != KeyEventType.KeyDown || uiState.showRatingPrompt || uiState.error != null) return@onPreviewKeyEvent false
                    // Playback position in milliseconds, as last published in uiState.
                    val playback = uiState.currentPositionMs
                    when {
                        // Within the first 10 seconds, Back leaves the screen at once: at 9_500 ms
                        // the stack is popped, while at 10_000 ms this case fails and Back falls
                        // through to the cases below.
                        playback < 10_000L && event.key in listOf(Key.Back) -> {
                            navController.popBackStack(); true
                        }
                        // Up and Down consume the key unless a panel (a list) is open, which takes
                        // them itself: with controls hidden they reveal them, and with controls
                        // shown they move focus onto a player control instead of letting focus
                        // leave the screen.
                        event.type == KeyEventType.KeyDown && event.key in listOf(Key.DirectionUp, Key.DirectionDown) &&
                            !(uiState.moreMenuOpen || uiState.subtitleMenuOpen || uiState.audioMenuOpen || uiState.sourceMenuOpen || uiState.showEpisodePicker) -> {
                            // With controls already shown, focus only moves into the controls
                            // zone; with them hidden, the controller shows them first. Either way
                            // the view model is told to show them, which may also restart its own
                            // hide timer.
                            if (uiState.controlsVisible) tvFocus.setZone(TvFocusZone.PlayerControls) else tvFocus.showPlayerControls()
                            viewModel.showControls()
                            true
                        }
                        // Play, Pause and Play/Pause all map to the same toggle, so a separate
                        // Pause press while paused resumes playback.
                        event.type == KeyEventType.KeyDown && event.key in listOf(Key.MediaPlay, Key.MediaPause, Key.MediaPlayPause) -> {
                            viewModel.togglePlayPause(); true
                        }
                        event.type == KeyEventType.KeyDown && event.key == Key.MediaRewind -> {
                            viewModel.seekBackward(); true
                        }
                        event.type == KeyEventType.KeyDown && event.key == Key.MediaFastForward -> {
                            viewModel.seekForward(); true
                        }
                        // Back or Escape with controls shown only hides them and consumes the key;
                        // with controls hidden, Back is left for the back handler in onKeyEvent.
                        uiState.controlsVisible && event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape) -> {
                            viewModel.hideControls(); true
                        }
                        else -> false
                    }
                },
        ) {
            // The factory runs once per view; update runs on every recomposition that reads
            // uiState, so aspect ratio and subtitle style changes reach the live view.
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        // The view's own controller is off because PlayerControls draws the
                        // controls in Compose.
                        useController = false
                        setShowSubtitleButton(false)
                        setShowFastForwardButton(false)
                        setShowRewindButton(false)
                        setShowNextButton(false)
                        setShowPreviousButton(false)
                        // Set here for the first frame; update sets it again on each pass.
                        resizeMode = resizeModeFor(uiState.aspectRatioMode)
                        // Keeps the display awake for as long as the view is attached.
                        keepScreenOn = true
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { playerView ->
                    playerView.player = playerManager.existingPlayer
                    playerView.resizeMode = resizeModeFor(uiState.aspectRatioMode)
                    // The Subtitles settings' style: text size, colour and background.
                    playerView.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, uiState.subtitleSize.toFloat())
                    playerView.subtitleView?.setStyle(subtitleStyleFor(uiState.subtitleColor, uiState.subtitleBgOpacity))
                },
            )

            // In picture-in-picture only the video is drawn, with no overlays or controls.
            if (!isInPipMode) {
                // The two stats panels exclude each other by diagnosticsEnabled, and both also
                // need statsVisible.
                StatsForNerds(
                    streamInfo = uiState.streamInfo ?: StreamInfo(),
                    visible = uiState.statsVisible && uiState.diagnosticsEnabled,
                )
                // Shown instead of the full stats when diagnostics are off.
                NuvioStreamInfoGlance(
                    uiState = uiState,
                    visible = uiState.statsVisible && !uiState.diagnosticsEnabled,
                )
                NuvioPlayerAmbientOverlay(uiState = uiState)
                PlayerControls(
                    state = uiState,
                    viewModel = viewModel,
                    onTogglePlayPause = { viewModel.togglePlayPause() },
                    onSeekForward = { viewModel.seekForward() },
                    onSeekBackward = { viewModel.seekBackward() },
                    onClose = { navController.popBackStack() },
                    onToggleSubtitles = { viewModel.toggleSubtitleMenu() },
                    onToggleAudio = { viewModel.toggleAudioMenu() },
                    onToggleSource = { viewModel.toggleSourceMenu() },
                    onToggleStats = { viewModel.toggleStats() },
                    onToggleMore = { viewModel.toggleMoreMenu() },
                    onToggleExternalPlayer = { viewModel.toggleExternalPlayerSheet() },
                    onToggleAspectRatio = { viewModel.toggleAspectRatioMode() },
                    onSubtitleSelected = { viewModel.onSubtitleSelected(it) },
                    onExternalSubtitleSelected = { viewModel.onExternalSubtitleSelected(it) },
                    onDisableSubtitles = { viewModel.onDisableSubtitles() },
                    onSubtitleDelayChanged = { viewModel.adjustSubtitleDelay(it) },
                    onDownloadSubtitles = { viewModel.downloadSubtitlesFromOpenSubtitles() },
                    onAudioSelected = { viewModel.onAudioSelected(it) },
                    onSwitchSource = { viewModel.switchSource(it) },
                    onSkipIntro = { viewModel.onSkipIntro() },
                    onDismissUpNext = { viewModel.dismissUpNext() },
                    onToggleEpisodePicker = { viewModel.toggleEpisodePicker() },
                    onEpisodeSelected = { viewModel.onEpisodeSelected(it) },
                    modifier = Modifier.fillMaxSize(),
                )
                // Also shown before anything has loaded: position 0 and duration 0 with no error
                // shows it, and once an error is set it hides so the error panel stands alone.
                BufferingOverlay(
                    message = uiState.bufferingMessage,
                    visible = uiState.isBuffering || (uiState.currentPositionMs <= 0L && uiState.durationMs <= 0L && uiState.error == null),
                )
                // While the prompt shows, both key handlers on the root return false, leaving the
                // remote's keys to the prompt.
                if (uiState.showRatingPrompt) {
                    RatingPrompt(uiState.mediaTitle, { viewModel.onRate(it) }, { viewModel.onDismissRatingPrompt() })
                }
                // The sheet fades in and out; while closed its content is not composed.
                AnimatedVisibility(
                    visible = uiState.externalPlayerSheetOpen,
                    enter = fadeIn(),
                    exit = fadeOut(),
                    label = "externalPlayerSheet",
                ) {
                    // The URL is read when a player is chosen, so it is current at the moment a
                    // button is pressed.
                    ExternalPlayerSheet(
                        streamUrl = viewModel.currentExternalPlaybackUrl(),
                        defaultPlayer = externalPlayerDefault,
                        onSelectPlayer = { playerId ->
                            viewModel.setExternalPlayerDefault(playerId)
                            openExternalPlayer(context, playerId, viewModel.currentExternalPlaybackUrl())
                            viewModel.closeExternalPlayerSheet()
                        },
                        onClose = { viewModel.closeExternalPlayerSheet() },
                    )
                }
                // Drawn after the sheet and controls, so it lies over them; a non-null error also
                // turns off the root's key handlers.
                uiState.error?.let { playerError ->
                    PlayerErrorOverlay(
                        message = playerError,
                        onRetryFree = { viewModel.clearError() },
                        onBack = { navController.popBackStack() },
                    )
                }
                // Pinned to the bottom-left corner inside the Box, with its own visibility flag.
                SkipIntroOverlay(
                    visible = uiState.showSkipIntro,
                    onSkip = { viewModel.onSkipIntro() },
                    modifier = Modifier.align(Alignment.BottomStart).padding(UnifiedTokens.Space.xl),
                )
                // Shown only when a next episode exists and showUpNext is non-null; a null title
                // skips the overlay through return@let, and a missing season or episode number
                // shows as 1.
                uiState.nextEpisode?.takeIf { uiState.showUpNext != null }?.let { next ->
                    NextEpisodeOverlay(
                        visible = true,
                        episodeTitle = next.title ?: return@let,
                        seasonNumber = next.season ?: 1,
                        episodeNumber = next.episode ?: 1,
                        countdownSeconds = uiState.upNextCountdown,
                        onContinue = { viewModel.playUpNext() },
                        onBackToDetails = { viewModel.dismissUpNext() },
                    )
                }
            }
        }
    }
}

/** A caption style from the settings' colour key and background opacity key. */
private fun subtitleStyleFor(color: String, background: String): CaptionStyleCompat = CaptionStyleCompat(
    when (color.lowercase()) { "yellow" -> Color.YELLOW; "cyan" -> Color.CYAN; "green" -> Color.GREEN; else -> Color.WHITE },
    when (background) { "none" -> Color.TRANSPARENT; "solid" -> Color.BLACK; else -> 0x80000000.toInt() },
    Color.TRANSPARENT,
    CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
    Color.BLACK,
    null,
)

/**
 * Any key other than fill or zoom, including an unknown one, falls back to fit.
 */
private fun resizeModeFor(mode: String): Int = when (mode) {
    "fill" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
    "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
}

/**
 * An empty or blank URL stops here with a toast, so no intent is built for a stream that is not
 * resolved yet.
 */
internal fun openExternalPlayer(context: Context, playerId: String, resolvedUrl: String?) {
    val url = resolvedUrl
    if (url.isNullOrBlank()) {
        Toast.makeText(context, "Stream is not ready yet", Toast.LENGTH_SHORT).show()
        return
    }
    // Ids not listed are the packages the sheet lists.
    val targetPackage = when (playerId) {
        "vlc" -> "org.videolan.vlc"
        "just_player" -> "com.brouken.player"
        "mx_player" -> "com.mxtech.videoplayer.ad"
        "mx_player_pro" -> "com.mxtech.videoplayer.pro"
        "kodi" -> "org.xbmc.kodi"
        else -> playerId
    }
    // The video wildcard type lets any video player match, the new-task flag allows starting from
    // a context that is not an Activity, and the read grant covers content URIs.
    val baseIntent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(Uri.parse(url), "video/*")
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // A copy, so the untargeted base intent stays free for the chooser below.
    val targetedIntent = Intent(baseIntent).apply {
        targetPackage?.let { setPackage(it) }
    }
    // If the targeted package is missing, the chooser is tried with the base intent; if that also
    // has no handler, a toast is shown and nothing launches.
    try {
        context.startActivity(targetedIntent)
    } catch (_: ActivityNotFoundException) {
        try {
            context.startActivity(Intent.createChooser(baseIntent, "Open stream with"))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(context, "No compatible external player installed", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * A full-screen panel with the error text, a Try Free Stream action focused on entry, and a Back
 * action; which of the two is focused is reported by onFocusChanged into local flags.
 */
@Composable
private fun PlayerErrorOverlay(
    message: String,
    onRetryFree: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The remote lands on Try Free Stream when the panel shows
    val tryFreeRequester = remember { FocusRequester() }
    // Keyed on the remembered requester, so it runs once each time the panel enters composition.
    LaunchedEffect(tryFreeRequester) { tryFreeRequester.requestFocusAfterFrames() }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background.copy(alpha = 0.9f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(UnifiedTokens.Space.xxl),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "⚠",
                fontSize = UnifiedTokens.Type.headline,
                color = NuvioTheme.colors.error,
            )
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = "Playback Error",
                fontSize = UnifiedTokens.Type.sectionTitle,
                color = NuvioTheme.colors.error,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = message,
                fontSize = UnifiedTokens.Type.body,
                color = NuvioTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(UnifiedTokens.Space.lg))
            // Try Free Stream comes first in the row, so Right moves from it to Back.
            Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)) {
                var tryFreeFocused by remember { mutableStateOf(false) }
                // The screen wires this action to clearError, which removes the panel and turns
                // the root's key handlers back on.
                Surface(
                    onClick = onRetryFree,
                    modifier = Modifier.focusRequester(tryFreeRequester).onFocusChanged { tryFreeFocused = it.isFocused },
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.accent,
                        focusedContainerColor = NuvioTheme.colors.accentPulse,
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent)),
                    ),
                ) {
                    Text(
                        text = "Try Free Stream",
                        color = NuvioTheme.colors.background,
                        fontSize = UnifiedTokens.Type.label,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(UnifiedTokens.Space.md, UnifiedTokens.Space.sm),
                    )
                }
                var backFocused by remember { mutableStateOf(false) }
                // Back gets no requester and is reached only by moving focus across the row.
                Surface(
                    onClick = onBack,
                    modifier = Modifier.onFocusChanged { backFocused = it.isFocused },
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        focusedContainerColor = NuvioTheme.colors.surfaceTop,
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.textDisabled)),
                    ),
                ) {
                    Text(
                        text = "Back",
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.label,
                        modifier = Modifier.padding(UnifiedTokens.Space.md, UnifiedTokens.Space.sm),
                    )
                }
            }
        }
    }
}
