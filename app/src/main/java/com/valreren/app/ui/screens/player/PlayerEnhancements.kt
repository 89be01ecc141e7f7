/*
 * Three TV player overlays (a skip-intro button, a next-episode prompt and a still-watching
 * prompt) that only draw UI and forward clicks. Each one wraps its content in AnimatedVisibility
 * driven by a caller-supplied visible flag. The caller therefore owns all state: when each overlay
 * shows, the countdown value, and what each callback does to playback. The two prompts share one
 * layout pattern: a full-size dark scrim, a centred text column and a row with an accent primary
 * button and a translucent white secondary button, styled through NuvioTheme colors and
 * UnifiedTokens sizes.
 */
package com.valreren.app.ui.screens.player

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Enhancement composables for the player overlay.
 * Provides: Skip Intro button, Next Episode card, Still Watching prompt.
 */

@Composable
fun SkipIntroOverlay(
    visible: Boolean,
    label: String = "Skip Intro",
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Content is composed only while visible is true or the exit animation is still running. It
    // enters over 300 ms, fading and growing from 80% scale, and leaves faster, over 200 ms,
    // shrinking back to 80%.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(300)) + scaleIn(tween(300), initialScale = 0.8f),
        exit = fadeOut(tween(200)) + scaleOut(tween(200), targetScale = 0.8f),
    ) {
        // Remembered inside the animated content, so a new requester is created each time the
        // overlay re-enters. Nothing in this function calls requestFocus on it, so the card gains
        // focus only through ordinary D-pad focus movement.
        val focusRequester = remember { FocusRequester() }
        // Updated by onFocusChanged and used only to choose the label weight. It resets to false
        // when the content leaves composition.
        var isFocused by remember { mutableStateOf(false) }

        // Unfocused, the container is the theme surface at 88% opacity so video shows through
        // faintly; focused, it switches to the solid accent colour.
        Card(
            onClick = onSkip,
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged { isFocused = it.isFocused },
            shape = CardDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
            colors = CardDefaults.colors(
                containerColor = NuvioTheme.colors.surface.copy(alpha = 0.88f),
                focusedContainerColor = NuvioTheme.colors.accent,
            ),
        ) {
            // The text stays white in both states; focus is signalled by the weight moving from
            // Medium to SemiBold and by the container colour change.
            Text(
                text = label,
                color = Color.White,
                fontWeight = if (isFocused) FontWeight.SemiBold else FontWeight.Medium,
                modifier = Modifier.padding(
                    horizontal = UnifiedTokens.Space.md,
                    vertical = UnifiedTokens.Space.xs,
                ),
            )
        }
    }
}

/**
 * Shows the upcoming episode with two choices. countdownSeconds is only displayed: nothing here
 * decrements it or calls onContinue when it reaches zero, so the caller must run the timer and
 * trigger the advance itself.
 */
@Composable
fun NextEpisodeOverlay(
    visible: Boolean,
    episodeTitle: String,
    seasonNumber: Int,
    episodeNumber: Int,
    countdownSeconds: Int,
    onContinue: () -> Unit,
    onBackToDetails: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A symmetric 300 ms fade with no scaling, unlike the skip button.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(300)),
        exit = fadeOut(tween(300)),
    ) {
        // The 92% black scrim fills whatever space the caller gives this overlay. zIndex(3f) only
        // orders this Box among the children of its own parent layout, so its stacking against
        // other player layers depends on where the caller places the overlay.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.92f))
                .zIndex(3f),
            contentAlignment = Alignment.Center,
        ) {
            // The width is capped at 78% of the scrim so long titles wrap instead of spanning the
            // screen. spacedBy(sm) puts a gap between every child, and the Spacers below add to
            // that gap.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.78f)
                    .padding(horizontal = UnifiedTokens.Space.xl),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            ) {
                Text(
                    text = "Next Episode",
                    style = MaterialTheme.typography.displaySmall.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
                // The value is interpolated exactly as given, with no clamping or formatting.
                Text(
                    text = "Starting in $countdownSeconds seconds...",
                    fontSize = UnifiedTokens.Type.body,
                    color = Color.White.copy(alpha = 0.72f),
                    textAlign = TextAlign.Center,
                )
                // Together with the sm gaps on either side, this spacer separates the countdown
                // from the episode identification below.
                Spacer(Modifier.height(UnifiedTokens.Space.xxs))
                // The raw integers are inserted unpadded. For example, seasonNumber 2 and
                // episodeNumber 5 give "Season 2, Episode 5".
                Text(
                    text = "Season $seasonNumber, Episode $episodeNumber",
                    fontSize = UnifiedTokens.Type.control,
                    color = Color.White.copy(alpha = 0.46f),
                    textAlign = TextAlign.Center,
                )
                // Limited to two lines with an ellipsis, so a long title cannot push the button
                // row further down.
                Text(
                    text = episodeTitle,
                    fontSize = UnifiedTokens.Type.subtitle,
                    fontWeight = FontWeight.Medium,
                    color = Color.White.copy(alpha = 0.88f),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(UnifiedTokens.Space.sm))
                // Neither button requests focus, so which one is focused first is left to the TV
                // focus system.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The primary action uses the accent colour at rest, switches to accentPulse
                    // when focused, and adds a 2 dp accent border only in the focused state.
                    Surface(
                        onClick = onContinue,
                        shape = ClickableSurfaceDefaults.shape(
                            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
                        ),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = NuvioTheme.colors.accent,
                            focusedContainerColor = NuvioTheme.colors.accentPulse,
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
                            ),
                        ),
                    ) {
                        Text(
                            text = "Continue Watching",
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier.padding(
                                horizontal = UnifiedTokens.Space.md,
                                vertical = UnifiedTokens.Space.xs,
                            ),
                        )
                    }
                    // The secondary action is 12% white at rest and 24% when focused, with a 50%
                    // white border, so it stays visually weaker than the primary button.
                    Surface(
                        onClick = onBackToDetails,
                        shape = ClickableSurfaceDefaults.shape(
                            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
                        ),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = Color.White.copy(alpha = 0.12f),
                            focusedContainerColor = Color.White.copy(alpha = 0.24f),
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Color.White.copy(alpha = 0.5f)),
                            ),
                        ),
                    ) {
                        Text(
                            text = "Back to Details",
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier.padding(
                                horizontal = UnifiedTokens.Space.md,
                                vertical = UnifiedTokens.Space.xs,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Asks the viewer whether they are still present. The body text says playback was paused, but this
 * composable does not pause anything; the caller must pause before setting visible and resume or
 * stop in the callbacks.
 */
@Composable
fun StillWatchingOverlay(
    visible: Boolean,
    onContinue: () -> Unit,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(tween(300)),
        exit = fadeOut(tween(300)),
    ) {
        // Same scrim construction as the next-episode prompt, slightly lighter at 88%, with the
        // same zIndex caveat about ordering only within its own parent.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.88f))
                .zIndex(3f),
            contentAlignment = Alignment.Center,
        ) {
            // A narrower 60% column with the larger md spacing, since only short fixed strings
            // appear here.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.6f)
                    .padding(horizontal = UnifiedTokens.Space.xl),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            ) {
                Text(
                    text = "Still Watching?",
                    style = MaterialTheme.typography.displaySmall.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )
                // This fixed message asserts that playback is paused, so it must stay consistent
                // with what the caller actually does before showing the overlay.
                Text(
                    text = "We paused to make sure you're still there.",
                    fontSize = UnifiedTokens.Type.body,
                    color = Color.White.copy(alpha = 0.64f),
                    textAlign = TextAlign.Center,
                )
                // The buttons repeat the next-episode pattern, with the confirming action first
                // and the stop action second. Neither requests initial focus.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The same accent primary style as Continue Watching; it calls onContinue,
                    // which the caller should use to resume playback.
                    Surface(
                        onClick = onContinue,
                        shape = ClickableSurfaceDefaults.shape(
                            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
                        ),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = NuvioTheme.colors.accent,
                            focusedContainerColor = NuvioTheme.colors.accentPulse,
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
                            ),
                        ),
                    ) {
                        Text(
                            text = "Yes, Keep Playing",
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier.padding(
                                horizontal = UnifiedTokens.Space.md,
                                vertical = UnifiedTokens.Space.xs,
                            ),
                        )
                    }
                    // The same translucent secondary style as Back to Details; it calls onStop,
                    // leaving the stop behaviour entirely to the caller.
                    Surface(
                        onClick = onStop,
                        shape = ClickableSurfaceDefaults.shape(
                            shape = RoundedCornerShape(UnifiedTokens.Radius.sm),
                        ),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = Color.White.copy(alpha = 0.12f),
                            focusedContainerColor = Color.White.copy(alpha = 0.24f),
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, Color.White.copy(alpha = 0.5f)),
                            ),
                        ),
                    ) {
                        Text(
                            text = "No, Stop",
                            color = Color.White,
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier.padding(
                                horizontal = UnifiedTokens.Space.md,
                                vertical = UnifiedTokens.Space.xs,
                            ),
                        )
                    }
                }
            }
        }
    }
}
