/*
 * Plays one trailer through an ExoPlayer drawn in a PlayerView with no controls, with an optional
 * second URL merged in as its audio. The player is built and prepared inside remember, so it lives
 * as long as its URL pair. A DisposableEffect keyed on that same instance adds the end listener
 * and releases the player when the pair changes or the composable leaves. The other effects only
 * push state into that instance: play or pause, one relative seek per new token, and a half-second
 * position poll for the overlay.
 */
package com.valreren.app.ui.components

import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay

/**
 * Plays a trailer without controls. A separate [audioUrl] (adaptive sources split video and audio)
 * is merged with the video. Nothing is drawn while [trailerUrl] is null or blank; [onEnded] runs
 * once playback reaches the end. [seekToken] changes move playback by [seekDeltaMs], and
 * [seekState] receives the position while it plays.
 */
@OptIn(UnstableApi::class)
@Composable
fun TrailerPlayer(
    trailerUrl: String?,
    audioUrl: String?,
    isPlaying: Boolean,
    onEnded: () -> Unit,
    modifier: Modifier = Modifier,
    cropToFill: Boolean = false,
    seekDeltaMs: Long = 0L,
    seekToken: Int = 0,
    seekState: TrailerSeekOverlayState? = null,
) {
    // Returning before any remember means no player exists for a blank URL. If a URL later turns
    // blank, the remembered player leaves composition and the DisposableEffect's onDispose
    // releases it.
    if (trailerUrl.isNullOrBlank()) return
    val context = LocalContext.current
    // The listener is registered once per player, so it reads the latest onEnded through this
    // state rather than the lambda captured when the effect started.
    val currentOnEnded by rememberUpdatedState(onEnded)
    // Keyed on both URLs, so changing either one builds and prepares a fresh player. The old
    // instance is released when the effect keyed on it is disposed.
    val player = remember(trailerUrl, audioUrl) {
        ExoPlayer.Builder(context).build().apply {
            val factory = DefaultMediaSourceFactory(context)
            val video = factory.createMediaSource(MediaItem.fromUri(trailerUrl))
            // With an audio URL, MergingMediaSource exposes the tracks of both sources as one
            // item, so the separate video and audio streams play together. Without one, the video
            // source plays alone.
            setMediaSource(
                if (audioUrl.isNullOrBlank()) video
                else MergingMediaSource(video, factory.createMediaSource(MediaItem.fromUri(audioUrl))),
            )
            prepare()
        }
    }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the ended state is handled; buffering, ready and idle transitions are
                // ignored.
                if (playbackState == Player.STATE_ENDED) currentOnEnded()
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            // The listener is removed before release. A released player cannot play again, which
            // is why a new URL pair always gets a new instance.
            player.release()
        }
    }
    // Setting playWhenReady pauses or resumes the prepared player in place, so toggling isPlaying
    // never rebuilds or re-prepares it.
    LaunchedEffect(player, isPlaying) { player.playWhenReady = isPlaying }
    // The effect reruns only when the token value changes, so each seek request needs a new token.
    // A change to seekDeltaMs alone triggers no seek; the delta is read when the token changes.
    LaunchedEffect(player, seekToken) {
        // Token 0 is the initial value: no seek has been asked for yet.
        if (seekToken != 0) {
            // A duration that is not positive leaves only the lower bound in force. For example,
            // at 55 000 ms in a 60 000 ms trailer a +10 000 ms delta lands on 60 000, and at 5 000
            // ms a -10 000 ms delta lands on 0.
            val duration = player.duration.takeIf { it > 0 } ?: Long.MAX_VALUE
            player.seekTo((player.currentPosition + seekDeltaMs).coerceIn(0L, duration))
        }
    }
    if (seekState != null) {
        LaunchedEffect(player, seekState) {
            while (true) {
                // Polls every 500 ms while this branch stays composed. The loop is cancelled when
                // seekState changes, the player is replaced or seekState becomes null. The
                // duration is floored at 0 so the overlay never sees a negative value.
                seekState.positionMs = player.currentPosition
                seekState.durationMs = player.duration.coerceAtLeast(0L)
                delay(500)
            }
        }
    }
    // The factory runs once per view, so update reassigns player to hand a rebuilt instance to the
    // existing PlayerView. useController and resizeMode are set only when the view is created.
    AndroidView(
        factory = { viewContext ->
            PlayerView(viewContext).apply {
                useController = false
                this.player = player
                // ZOOM scales the video to cover the whole view and crops the overflow; FIT keeps
                // the whole frame and leaves bars.
                resizeMode = if (cropToFill) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
            }
        },
        update = { it.player = player },
        modifier = modifier,
    )
}
