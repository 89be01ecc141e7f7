/*
 * Shows a fading card at the end of playback that previews the next episode and plays it
 * automatically after a countdown. The caller passes the episode, the starting number of seconds,
 * a visibility flag and two callbacks. The card appears only while the flag is true and an episode
 * is present. Inside, a coroutine keyed on the countdown lowers a local counter once per second
 * and then calls onPlayNext. Two buttons let the viewer call onPlayNext early or call onDismiss,
 * and the seconds left are shown beside them.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.domain.model.MetaVideo
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import kotlinx.coroutines.delay
import kotlin.text.isNullOrBlank

/**
 * Post-play prompt offering the next episode, with a countdown before it plays.
 */
@Composable
fun NuvioPostPlayOverlay(
    nextEpisode: MetaVideo?,
    countdown: Int,
    visible: Boolean,
    onPlayNext: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both conditions must hold for the card to show; it fades in over 300 ms and out over 200 ms.
    // Once fully hidden, the content leaves composition, which cancels the countdown coroutine and
    // discards the remembered counter. Showing the card again therefore restarts the count from
    // countdown.
    AnimatedVisibility(
        visible = visible && nextEpisode != null,
        modifier = modifier,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(200)),
    ) {
        // Content can still be composed during the exit fade after nextEpisode has turned null;
        // this early return then draws nothing instead of failing on a null episode.
        val ep = nextEpisode ?: return@AnimatedVisibility
        // Seeds the counter on first composition only; the effect below resets it whenever the
        // countdown argument changes.
        var countdownRemaining by remember { mutableIntStateOf(countdown) }
        // Because countdown is the key, a new value from the caller cancels the running loop and
        // starts a fresh one. For example, countdown = 5 shows 5s, 4s, 3s, 2s and 1s, one per 1000
        // ms delay, and calls onPlayNext about 5 s in. If countdown is 0 or negative, the loop is
        // skipped and onPlayNext runs at once. Leaving composition cancels the delay, so
        // onPlayNext is not called.
        LaunchedEffect(countdown) {
            countdownRemaining = countdown
            while (countdownRemaining > 0) {
                delay(1000)
                countdownRemaining--
            }
            // This is the onPlayNext captured when the effect launched; since only countdown is a
            // key, a different lambda passed on a later recomposition is not the one this
            // coroutine calls.
            onPlayNext()
        }
        // Fixed 220 dp card with a nearly opaque vertical gradient so the video behind stays
        // mostly hidden.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.md))
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            NuvioTheme.colors.surfaceTop.copy(alpha = 0.97f),
                            NuvioTheme.colors.surface.copy(alpha = 0.97f),
                        ),
                    ),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .padding(UnifiedTokens.Space.lg)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 100 dp tinted box sits behind the image, so a square placeholder shows while
                // the thumbnail loads or when it fails to load.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .background(NuvioTheme.colors.surfaceTop),
                    contentAlignment = Alignment.Center,
                ) {
                    AsyncImage(
                        model = ep.thumbnail,
                        contentDescription = ep.title,
                        modifier = Modifier
                            .size(100.dp)
                            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm)),
                        contentScale = ContentScale.Crop,
                    )
                }
                Spacer(Modifier.width(UnifiedTokens.Space.xl))
                // weight(1f) gives the text column all the width left after the thumbnail and
                // spacer, so a long title is cut at two lines with an ellipsis rather than
                // widening the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        "Next Episode",
                        color = NuvioTheme.colors.accent,
                        fontWeight = FontWeight.Bold,
                        fontSize = UnifiedTokens.Type.caption,
                    )
                    Spacer(Modifier.height(UnifiedTokens.Space.xxs))
                    Text(
                        ep.title,
                        color = NuvioTheme.colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Builds a label only when both numbers are known, e.g. season 2 and episode 5
                    // give "S2E5"; if either is null, no label line is drawn.
                    val s = if (ep.season != null && ep.episode != null) {
                        "S${ep.season}E${ep.episode}"
                    } else {
                        null
                    }
                    // Given how s is built, this check only ever skips the null case.
                    if (!s.isNullOrBlank()) {
                        Text(
                            s,
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.caption,
                        )
                    }
                    Spacer(Modifier.height(UnifiedTokens.Space.sm))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Calls the same callback that the countdown ends with, so the viewer can
                        // skip the wait. The key hints in both labels are text only; this
                        // composable binds no keys.
                        Button(
                            onClick = onPlayNext,
                            colors = ButtonDefaults.colors(
                                containerColor = NuvioTheme.colors.accent,
                                contentColor = Color.White,
                                focusedContainerColor = NuvioTheme.colors.accentPulse,
                                focusedContentColor = Color.White,
                            ),
                        ) {
                            Text("Play Next · Enter", maxLines = 1)
                        }
                        Button(
                            onClick = onDismiss,
                            colors = ButtonDefaults.colors(
                                containerColor = NuvioTheme.colors.surfaceHigh,
                                contentColor = NuvioTheme.colors.textPrimary,
                                focusedContainerColor = NuvioTheme.colors.surfaceTop,
                                focusedContentColor = NuvioTheme.colors.textPrimary,
                            ),
                        ) {
                            Text("Watch Credits · X/ESC", maxLines = 1)
                        }
                        // Shows the seconds left, e.g. "3s", and switches to a fixed symbol once
                        // the counter reaches 0.
                        Text(
                            if (countdownRemaining > 0) {
                                "${countdownRemaining}s"
                            } else {
                                "\u25b6"
                            },
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.control,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}
