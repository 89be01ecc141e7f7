/*
 * Renders the player overlay from PlayerUiState. The bottom control bar shows only while the
 * controls are visible and no panel is open. Every side panel is aligned to the right edge and
 * handed the Play button's requester to return focus to. Audio and subtitle panels report a list
 * index, which is mapped back to its TrackInfo before the callback runs. Everything except
 * playback speed, which calls the view model directly, goes through the callbacks passed in.
 * formatDuration supplies the time labels.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.domain.model.SubtitleEntry
import com.valreren.app.player.PlayerUiState
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.player.TrackInfo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/** 724000 ms gives "12:04"; an hour or more adds the hours, "1:48:30". */
internal fun formatDuration(ms: Long): String {
    // Negative input clamps to zero, and integer division drops the leftover milliseconds, so 1999
    // ms shows as "0:01".
    val totalSeconds = (ms / 1000).coerceAtLeast(0)
    val h = totalSeconds / 3600
    val m = (totalSeconds % 3600) / 60
    val s = totalSeconds % 60
    // Minutes are padded only after hours: 65000 ms gives "1:05", and 3905000 ms gives "1:05:05".
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/**
 * The player's control layer: title, progress and the button row while the controls are shown,
 * and the audio, subtitle, source, episode and more panels while one of them is open.
 */
@Composable
fun PlayerControls(
    state: PlayerUiState,
    viewModel: PlayerViewModel,
    onTogglePlayPause: () -> Unit,
    onSeekForward: () -> Unit,
    onSeekBackward: () -> Unit,
    onClose: () -> Unit,
    onToggleSubtitles: () -> Unit,
    onToggleAudio: () -> Unit,
    onToggleSource: () -> Unit,
    onToggleStats: () -> Unit,
    onToggleMore: () -> Unit,
    onToggleExternalPlayer: () -> Unit,
    onToggleAspectRatio: () -> Unit,
    onSubtitleSelected: (TrackInfo) -> Unit,
    onExternalSubtitleSelected: (SubtitleEntry) -> Unit,
    onDisableSubtitles: () -> Unit,
    onSubtitleDelayChanged: (Int) -> Unit,
    onDownloadSubtitles: () -> Unit,
    onAudioSelected: (TrackInfo) -> Unit,
    onSwitchSource: (Int) -> Unit,
    onSkipIntro: () -> Unit,
    onDismissUpNext: () -> Unit,
    onToggleEpisodePicker: () -> Unit,
    onEpisodeSelected: (MetaVideo) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This one requester serves as both the button focused when the controls appear and the return
    // target of every side panel.
    val playRequester = remember { FocusRequester() }
    // Opening any panel hides the control bar; closing the last one brings it back.
    val panelOpen = state.audioMenuOpen || state.subtitleMenuOpen || state.sourceMenuOpen ||
        state.showEpisodePicker || state.moreMenuOpen

    Box(modifier = modifier) {
        AnimatedVisibility(
            visible = state.controlsVisible && !panelOpen,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.fillMaxSize(),
        ) {
            // AnimatedVisibility drops its content once hidden, so this effect runs again each
            // time the controls reappear and sends focus back to Play.
            LaunchedEffect(Unit) { playRequester.requestFocusAfterFrames() }
            Box(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                        .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.xl),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                ) {
                    // A missing season or episode number shows as 1, so season 2 with no episode
                    // reads "S2E1".
                    Text(
                        text = state.currentEpisode?.let { ep ->
                            "${state.mediaTitle} · S${ep.season ?: 1}E${ep.episode ?: 1} ${ep.title}"
                        } ?: state.mediaTitle,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.title,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    ProgressRow(state)
                    Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
                        ControlButton(text = "-10s", onClick = onSeekBackward)
                        ControlButton(
                            text = if (state.isPlaying) "Pause" else "Play",
                            onClick = onTogglePlayPause,
                            focusRequester = playRequester,
                        )
                        ControlButton(text = "+10s", onClick = onSeekForward)
                        ControlButton(text = "Subtitles", onClick = onToggleSubtitles)
                        ControlButton(text = "Audio", onClick = onToggleAudio)
                        ControlButton(text = "Sources", onClick = onToggleSource)
                        // Episodes is offered only for a show that has episodes listed.
                        if (state.isShow && state.availableEpisodes.isNotEmpty()) {
                            ControlButton(text = "Episodes", onClick = onToggleEpisodePicker)
                        }
                        // Skip Intro and Cancel Up Next appear only while their state asks for
                        // them.
                        if (state.showSkipIntro) ControlButton(text = "Skip Intro", onClick = onSkipIntro)
                        if (state.showUpNext != null) ControlButton(text = "Cancel Up Next", onClick = onDismissUpNext)
                        ControlButton(text = "More", onClick = onToggleMore)
                        ControlButton(text = "Close", onClick = onClose)
                    }
                }
            }
        }

        // The panel reports an index. getOrNull turns an index no longer in audioOptions into no
        // call rather than an exception.
        NuvioAudioPanel(
            tracks = state.audioOptions,
            visible = state.audioMenuOpen,
            onClose = onToggleAudio,
            onAudioSelected = { index -> state.audioOptions.getOrNull(index)?.let(onAudioSelected) },
            modifier = Modifier.align(Alignment.CenterEnd),
            returnFocusRequester = playRequester,
        )
        // Selection is mapped the same way as audio. The delay and disable actions go straight to
        // their callbacks.
        NuvioSubtitlePanel(
            tracks = state.subtitleOptions,
            visible = state.subtitleMenuOpen,
            subtitleDelayMs = state.subtitleDelayMs,
            onClose = onToggleSubtitles,
            onSubtitleSelected = { index -> state.subtitleOptions.getOrNull(index)?.let(onSubtitleSelected) },
            onDisableSubtitles = onDisableSubtitles,
            onAdjustDelay = onSubtitleDelayChanged,
            modifier = Modifier.align(Alignment.CenterEnd),
            returnFocusRequester = playRequester,
        )
        // The panel shows loading while no streams exist and no error is set. Reload switches to
        // the current index again.
        NuvioSourceSidePanel(
            streams = state.allStreams,
            currentIndex = state.currentStreamIndex,
            sourceName = state.currentSourceName,
            visible = state.sourceMenuOpen,
            isLoading = state.allStreams.isEmpty() && state.error == null,
            error = state.error,
            onClose = onToggleSource,
            onReload = { onSwitchSource(state.currentStreamIndex) },
            onSwitchSource = onSwitchSource,
            modifier = Modifier.align(Alignment.CenterEnd),
            returnFocusRequester = playRequester,
        )
        NuvioEpisodePanel(
            episodes = state.availableEpisodes,
            currentEpisode = state.currentEpisode,
            visible = state.showEpisodePicker,
            onClose = onToggleEpisodePicker,
            onEpisodeSelected = onEpisodeSelected,
            modifier = Modifier.align(Alignment.CenterEnd),
            returnFocusRequester = playRequester,
        )
        // Unlike the other panels, which receive a visible flag, MorePanel is composed only while
        // open, so its focus effect runs on every opening.
        if (state.moreMenuOpen) {
            MorePanel(
                state = state,
                onToggleStats = onToggleStats,
                onToggleAspectRatio = onToggleAspectRatio,
                onCycleSpeed = { viewModel.cyclePlaybackSpeed() },
                onToggleExternalPlayer = onToggleExternalPlayer,
                onDownloadSubtitles = onDownloadSubtitles,
                onExternalSubtitleSelected = onExternalSubtitleSelected,
                onClose = onToggleMore,
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }
    }
}

/**
 * Elapsed time, a bar filled to the played fraction, and the total duration.
 */
@Composable
private fun ProgressRow(state: PlayerUiState) {
    // A zero duration gives an empty bar instead of a division by zero. 30000 of 120000 ms gives
    // 0.25, and a position past the end clamps to 1.
    val fraction = if (state.durationMs > 0) (state.currentPositionMs.toFloat() / state.durationMs).coerceIn(0f, 1f) else 0f
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
        Text(formatDuration(state.currentPositionMs), color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption)
        // The track takes all the width between the two labels, and the inner bar fills the played
        // fraction of it.
        Box(modifier = Modifier.weight(1f).height(4.dp).background(NuvioTheme.colors.surfaceHigh)) {
            Box(modifier = Modifier.fillMaxWidth(fraction).height(4.dp).background(NuvioTheme.colors.accent))
        }
        Text(formatDuration(state.durationMs), color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption)
    }
}

/** Stats, aspect ratio, external player, subtitle search and the addons' subtitles. */
@Composable
private fun MorePanel(
    state: PlayerUiState,
    onToggleStats: () -> Unit,
    onToggleAspectRatio: () -> Unit,
    onCycleSpeed: () -> Unit,
    onToggleExternalPlayer: () -> Unit,
    onDownloadSubtitles: () -> Unit,
    onExternalSubtitleSelected: (SubtitleEntry) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val firstRequester = remember { FocusRequester() }
    // Focus goes to the first button each time the panel opens.
    LaunchedEffect(Unit) { firstRequester.requestFocusAfterFrames() }
    Column(
        modifier = modifier
            .width(360.dp)
            .background(NuvioTheme.colors.surfaceTop.copy(alpha = 0.96f))
            .padding(UnifiedTokens.Space.lg),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        ControlButton(text = if (state.statsVisible) "Hide stats" else "Show stats", onClick = onToggleStats, focusRequester = firstRequester)
        ControlButton(text = "Aspect ratio: ${state.aspectRatioMode}", onClick = onToggleAspectRatio)
        ControlButton(text = "Speed: ${state.playbackSpeed}\u00D7", onClick = onCycleSpeed)
        ControlButton(text = "Open in external player", onClick = onToggleExternalPlayer)
        ControlButton(
            text = if (state.isLoadingSubtitles) "Searching subtitles..." else "Search OpenSubtitles",
            onClick = onDownloadSubtitles,
        )
        // Each addon subtitle gets its own button. The one whose id matches
        // activeExternalSubtitleId is marked with a check, and a missing source shows as "addon".
        state.externalSubtitles.forEach { sub ->
            val marker = if (sub.id == state.activeExternalSubtitleId) "\u2713 " else ""
            ControlButton(text = "$marker${sub.lang} (${sub.source ?: "addon"})", onClick = { onExternalSubtitleSelected(sub) })
        }
        ControlButton(text = "Close", onClick = onClose)
    }
}

/** A panel button the D-pad moves on from in every direction (NuvioPanelButton cancels each unless given one). */
@Composable
private fun ControlButton(text: String, onClick: () -> Unit, focusRequester: FocusRequester? = null) = NuvioPanelButton(
    text, onClick, focusRequester, FocusRequester.Default, FocusRequester.Default, FocusRequester.Default, FocusRequester.Default,
)
