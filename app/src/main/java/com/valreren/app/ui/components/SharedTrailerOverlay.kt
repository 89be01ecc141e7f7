/*
 * Plays a trailer full screen, with the remote controlling pause and seeking. Playback state lives
 * in remembered MutableStates that the key handler writes and that TrailerPlayer and the seek bar
 * read. seekState is shared with TrailerPlayer and supplies the position and duration the bar
 * draws. A LaunchedEffect hides the bar once the keys go quiet. The Box must hold focus for
 * onPreviewKeyEvent to see any key, which is why focus is requested on entry.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlinx.coroutines.delay

/**
 * Full-screen trailer over the details screen. It takes focus when shown; Back dismisses, and
 * while the trailer plays the D-pad seeks (left/right), shows or hides the seek bar (up/down) and
 * pauses (centre), as [SharedTrailerOverlayKeyHandler] maps them. A spinner shows while
 * [isLoading], and [errorMessage] replaces the player when set.
 */
@Composable
fun SharedTrailerOverlay(
    movieName: String,
    trailerUrl: String?,
    trailerAudioUrl: String?,
    isLoading: Boolean,
    errorMessage: String?,
    onEnded: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Passed both to the player, as isPlaying, and to the seek bar icon, so one flag keeps the two
    // in step.
    val isPaused = remember { mutableStateOf(false) }
    val seekOverlayVisible = remember { mutableStateOf(false) }
    // seekDeltaMs and seekToken go to TrailerPlayer together; the token is also a key of the hide
    // effect below, so every change to it restarts that effect's delay.
    val seekDeltaMs = remember { mutableLongStateOf(0L) }
    val seekToken = remember { mutableIntStateOf(0) }
    val seekState = remember { TrailerSeekOverlayState() }
    val focusRequester = remember { FocusRequester() }
    // Playback control needs a trailer that is loaded, has no error and has a non-blank URL.
    val canControlPlayback = !isLoading && errorMessage == null && !trailerUrl.isNullOrBlank()
    // Rebuilt whenever canControlPlayback or onDismiss changes, for example once loading finishes,
    // so the handler never keeps a stale flag. The states are passed as objects, so the handler's
    // writes recompose this overlay.
    val keyHandler = remember(canControlPlayback, onDismiss) {
        SharedTrailerOverlayKeyHandler(onDismiss, canControlPlayback, isPaused, seekOverlayVisible, seekDeltaMs, seekToken)
    }

    // The requester never changes, so this effect runs only once, when the overlay enters.
    LaunchedEffect(focusRequester) { restoreDismissFocus(focusRequester) }
    // The seek bar hides three seconds after the last key that showed it.
    LaunchedEffect(seekOverlayVisible.value, seekToken.intValue, isPaused.value) {
        // While paused the bar stays up; resuming changes a key and starts the delay again.
        if (seekOverlayVisible.value && !isPaused.value) {
            delay(3_000)
            seekOverlayVisible.value = false
        }
    }

    // focusRequester comes before focusable so the request lands on this Box. The preview handler
    // sees keys before any child does and consumes those it returns true for.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focusRequester)
            .onPreviewKeyEvent { keyHandler.handle(it.nativeKeyEvent) }
            .focusable(),
    ) {
        // When there is an error, the player is left out of composition entirely.
        if (errorMessage == null) {
            TrailerPlayer(
                trailerUrl = trailerUrl,
                audioUrl = trailerAudioUrl,
                isPlaying = !isPaused.value,
                onEnded = onEnded,
                modifier = Modifier.fillMaxSize(),
                seekDeltaMs = seekDeltaMs.longValue,
                seekToken = seekToken.intValue,
                seekState = seekState,
            )
        }
        when {
            // An error outranks loading: when both are set, only the message shows.
            errorMessage != null -> Text(
                text = errorMessage,
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
                modifier = Modifier.align(Alignment.Center),
            )
            isLoading -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            ) {
                CircularProgressIndicator(color = NuvioTheme.colors.accent)
                Text(text = "Loading trailer…", color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall)
            }
        }
        // The title stays at top-start in every state and is drawn after the player, so it lies
        // above it.
        Text(
            text = movieName,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.title,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
            modifier = Modifier.align(Alignment.TopStart).padding(UnifiedTokens.Space.xl),
        )
        AnimatedVisibility(
            visible = seekOverlayVisible.value,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.align(Alignment.BottomCenter),
        ) {
            TrailerSeekBar(seekState, isPaused.value)
        }
    }
}

@Composable
private fun TrailerSeekBar(state: TrailerSeekOverlayState, paused: Boolean) {
    // A duration of zero gives an empty bar. Otherwise 30_000 of 120_000 ms gives 0.25, and a
    // position past the end is held at 1.
    val fraction = if (state.durationMs > 0) (state.positionMs.toFloat() / state.durationMs).coerceIn(0f, 1f) else 0f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(UnifiedTokens.Color.playerOverlay)
            .padding(horizontal = UnifiedTokens.Space.xl, vertical = UnifiedTokens.Space.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
    ) {
        // Shows play while paused and pause while playing.
        Text(text = if (paused) "▶" else "❚❚", color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.body)
        Box(
            modifier = Modifier
                .weight(1f)
                .height(UnifiedTokens.Layout.timelineHeight)
                .clip(RoundedCornerShape(UnifiedTokens.Layout.timelineRadius))
                .background(UnifiedTokens.Color.seekTrack),
        ) {
            Box(
                Modifier
                    .fillMaxWidth(fraction)
                    .height(UnifiedTokens.Layout.timelineHeight)
                    .background(NuvioTheme.colors.accent),
            )
        }
        Text(
            text = "${formatTrailerTime(state.positionMs)} / ${formatTrailerTime(state.durationMs)}",
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.caption,
        )
    }
}

/**
 * Counts whole seconds and never wraps minutes into hours: 125_000 ms gives "2:05", and 3_725_000
 * ms gives "62:05".
 */
private fun formatTrailerTime(ms: Long): String {
    val totalSeconds = ms / 1000
    return "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)
}
