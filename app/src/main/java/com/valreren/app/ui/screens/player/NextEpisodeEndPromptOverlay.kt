/*
 * Shows a full-screen prompt when an episode ends, asking whether to continue to the next episode
 * or go back to details, and composes nothing when there is no next episode. The overlay moves
 * focus onto the Continue button whenever the next episode's video id changes. Left and right
 * moves between the two buttons are wired to each other. The label text comes from
 * nextEpisodeDisplayLabel, and both buttons are drawn by DialogButton, whose isPrimary flag picks
 * their colours.
 */
package com.valreren.app.ui.screens.player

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.zIndex
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

@Composable
fun NextEpisodeEndPromptOverlay(
    nextEpisode: NextEpisodeInfo?,
    onContinue: () -> Unit,
    onReturnToDetails: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With a null episode, nothing is composed, so focus is not requested and neither callback can
    // be triggered.
    if (nextEpisode == null) return

    // Both requesters are remembered so the launched effect and the two focusProperties blocks
    // keep pointing at the same objects across recompositions.
    val continueFocusRequester = remember { FocusRequester() }
    val returnFocusRequester = remember { FocusRequester() }

    // The effect is keyed on videoId, so it refocuses Continue only when a different next episode
    // is shown, not on every recomposition.
    LaunchedEffect(nextEpisode.videoId) {
        continueFocusRequester.requestFocusAfterFrames()
    }

    // A 0.9-alpha background dims whatever is behind the overlay. zIndex(3f) draws the overlay
    // above siblings in the same parent that have a lower zIndex.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background.copy(alpha = 0.9f))
            .zIndex(3f),
        contentAlignment = Alignment.Center
    ) {
        // The column takes 78% of the width, and focusGroup makes focus search treat its contents
        // as one group.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.78f)
                .focusGroup()
                .padding(horizontal = UnifiedTokens.Space.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)
        ) {
            Text(
                text = "Continue Watching?",
                style = MaterialTheme.typography.displaySmall.copy(fontWeight = UnifiedTokens.Type.weightSemiBold),
                color = NuvioTheme.colors.onPrimary,
                textAlign = TextAlign.Center
            )

            Text(
                text = "Do you want to continue to the next episode?",
                style = MaterialTheme.typography.titleMedium,
                color = NuvioTheme.colors.textSecondary,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(UnifiedTokens.Space.xxs))

            Text(
                text = "Next Episode",
                style = MaterialTheme.typography.labelLarge,
                color = NuvioTheme.colors.textTertiary,
                textAlign = TextAlign.Center
            )

            // Long titles wrap to at most two lines, and anything beyond that is ellipsized.
            Text(
                text = nextEpisodeDisplayLabel(nextEpisode),
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = UnifiedTokens.Type.weightMedium),
                color = NuvioTheme.colors.onPrimary.copy(alpha = 0.88f),
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            Spacer(Modifier.height(UnifiedTokens.Space.sm))

            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The explicit right link sends focus straight to the Go Back button, and the
                // matching left link on that button returns to Continue.
                DialogButton(
                    text = "Yes, Continue",
                    onClick = onContinue,
                    isPrimary = true,
                    modifier = Modifier
                        .focusRequester(continueFocusRequester)
                        .focusProperties { right = returnFocusRequester }
                )
                DialogButton(
                    text = "No, Go Back",
                    onClick = onReturnToDetails,
                    isPrimary = false,
                    modifier = Modifier
                        .focusRequester(returnFocusRequester)
                        .focusProperties { left = continueFocusRequester }
                )
            }
        }
    }
}

@Composable
private fun nextEpisodeDisplayLabel(nextEpisode: NextEpisodeInfo): String =
    if (nextEpisode.isOtherType) {
        nextEpisode.title
    } else {
        "S${nextEpisode.season}E${nextEpisode.episode} — ${nextEpisode.title}"
    }

@Composable
private fun DialogButton(
    text: String,
    onClick: () -> Unit,
    isPrimary: Boolean,
    modifier: Modifier = Modifier
) {
    // The primary button switches between secondary and secondaryVariant colours when focused. The
    // other button keeps textPrimary for its text in both states, so only its container changes,
    // from surfaceHigh to surfaceTop.
    val containerColor = if (isPrimary) NuvioTheme.colors.secondary else NuvioTheme.colors.surfaceHigh
    val contentColor = if (isPrimary) NuvioTheme.colors.onSecondary else NuvioTheme.colors.textPrimary
    val focusedContainerColor = if (isPrimary) NuvioTheme.colors.secondaryVariant else NuvioTheme.colors.surfaceTop
    val focusedContentColor = if (isPrimary) NuvioTheme.colors.onSecondaryVariant else NuvioTheme.colors.textPrimary

    Button(
        onClick = onClick,
        modifier = modifier,
        shape = ButtonDefaults.shape(RoundedCornerShape(50)),
        colors = ButtonDefaults.colors(
            containerColor = containerColor,
            contentColor = contentColor,
            focusedContainerColor = focusedContainerColor,
            focusedContentColor = focusedContentColor
        )
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(vertical = UnifiedTokens.Space.xxs)
        )
    }
}
