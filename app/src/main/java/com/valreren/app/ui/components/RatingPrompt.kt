/*
 * Shows a full-screen dimmed overlay with a card that asks the user to score something from 1 to
 * 10 with a TV remote. The chosen score lives in saveable state. Score buttons only set that
 * state, and the Rate button passes it to onRate once one is chosen. The close icon and Skip both
 * run doDismiss, which first schedules a focus request on returnFocusRequester (when given) and
 * then calls onDismiss. When the prompt opens, focus is requested on the row holding scores 1 to
 * 5. The private RatingButton draws each score as a circle whose colour reflects selection and
 * focus.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

import kotlinx.coroutines.launch

@Composable
fun RatingPrompt(
    title: String,
    onRate: (Int) -> Unit,
    onDismiss: () -> Unit,
    returnFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier
) {
    // Null means no score has been picked yet, and the Rate button stays disabled while it is
    // null. rememberSaveable keeps the pick across recreation of the screen, so a chosen 7 is
    // still chosen afterwards.
    var selectedRating by rememberSaveable { mutableStateOf<Int?>(null) }
    // This coroutine scope belongs to this composition; doDismiss uses it to launch the focus
    // request, because requestFocusAfterFrames is called from a coroutine.
    val scope = rememberCoroutineScope()
    // The lambda is rebuilt whenever the scope, requester or onDismiss changes, so it never calls
    // an outdated onDismiss or requests focus on an old requester.
    val doDismiss = remember(scope, returnFocusRequester, onDismiss) {
        {
            // launch returns at once, so the focus request is only scheduled here and runs later,
            // after onDismiss has already been called on the next line; with a null requester only
            // onDismiss runs.
            returnFocusRequester?.let { requester ->
                scope.launch { requestFocusAfterFrames(requester) }
            }
            onDismiss()
        }
    }

    // The remote lands on the first score when the prompt opens
    val firstRow = remember { FocusRequester() }
    // firstRow is remembered, so this key never changes and the request runs once, when the prompt
    // enters composition, not on every recomposition.
    LaunchedEffect(firstRow) { requestFocusAfterFrames(firstRow) }

    // The box covers the whole screen with the background colour at 70% opacity and pins the card
    // to the bottom centre.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background.copy(alpha = 0.7f)),
        contentAlignment = Alignment.BottomCenter
    ) {
        AnimatedVisibility(
            visible = true,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.lg),
            enter = fadeIn(spring()) + slideInVertically(initialOffsetY = { it }),
            label = "ratingPrompt"
        ) {
            // The card stacks, from top to bottom, the header, the caller's title, two rows of
            // scores and the action buttons, all centred horizontally.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NuvioTheme.colors.surfaceTop)
                    .padding(
                        horizontal = UnifiedTokens.Space.xl,
                        vertical = UnifiedTokens.Space.lg
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // SpaceBetween puts the heading at the left edge and the close icon at the
                    // right edge of the header row.
                    Text(
                        text = "How was it?",
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.sectionTitle,
                        fontWeight = UnifiedTokens.Type.weightBold
                    )

                    // With focusedScale 1f the close icon does not grow when focused; focus shows
                    // only as the error colour at 20% alpha behind it.
                    Surface(
                        onClick = doDismiss,
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = NuvioTheme.colors.surfaceHigh,
                            focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.2f)
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close",
                            tint = NuvioTheme.colors.textPrimary,
                            modifier = Modifier.padding(6.dp).size(18.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

                // The title comes from the caller and is shown centred under the heading, with
                // extra space below it before the scores.
                Text(
                    text = title,
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.subtitle,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(bottom = UnifiedTokens.Space.lg)
                )

                // The initial focus request targets this row, so it holds firstRow's requester and
                // the remote starts among scores 1 to 5.
                Row(
                    modifier = Modifier.fillMaxWidth().focusRequester(firstRow),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // A click only records the score and submits nothing; for example, pressing 7
                    // and then Rate calls onRate(7), while pressing 3 and then 8 leaves 8
                    // selected.
                    for (rating in 1..5) {
                        RatingButton(
                            rating = rating,
                            isSelected = selectedRating == rating,
                            onClick = { selectedRating = rating }
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = UnifiedTokens.Space.sm),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The second row holds scores 6 to 10 and sits a small gap below the first;
                    // with five buttons in each row the two rows line up in columns.
                    for (rating in 6..10) {
                        RatingButton(
                            rating = rating,
                            isSelected = selectedRating == rating,
                            onClick = { selectedRating = rating }
                        )
                    }
                }

                Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        UnifiedTokens.Space.md,
                        Alignment.CenterHorizontally
                    ),
                    verticalAlignment = Alignment.Top
                ) {
                    // The button is disabled until a score is picked, and its click handler also
                    // does nothing while the score is null. Once a score is picked its label
                    // reads, for example, "Rate 7/10" in white on the accent colour; before that
                    // it reads "Select Rating" in the disabled text colour.
                    Surface(
                        onClick = { selectedRating?.let { onRate(it) } },
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.04f),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = if (selectedRating != null)
                                NuvioTheme.colors.accent
                            else
                                NuvioTheme.colors.surfaceHigh,
                            focusedContainerColor = NuvioTheme.colors.accent,
                            disabledContainerColor = NuvioTheme.colors.surfaceHigh.copy(alpha = 0.5f)
                        ),
                        border = ClickableSurfaceDefaults.border(
                            focusedBorder = Border(
                                border = BorderStroke(2.dp, NuvioTheme.colors.accent)
                            )
                        ),
                        enabled = selectedRating != null,
                        content = {
                            Text(
                                text = if (selectedRating != null) "Rate $selectedRating/10" else "Select Rating",
                                color = if (selectedRating != null) Color.White else NuvioTheme.colors.textDisabled,
                                fontSize = UnifiedTokens.Type.body,
                                fontWeight = UnifiedTokens.Type.weightSemiBold,
                                modifier = Modifier.padding(
                                    horizontal = UnifiedTokens.Space.lg,
                                    vertical = UnifiedTokens.Space.sm
                                )
                            )
                        }
                    )

                    // Skip runs the same doDismiss as the close icon, so both restore focus the
                    // same way and neither calls onRate.
                    Surface(
                        onClick = doDismiss,
                        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = NuvioTheme.colors.surfaceHigh,
                            focusedContainerColor = NuvioTheme.colors.surfaceTop
                        )
                    ) {
                        Text(
                            text = "Skip",
                            color = NuvioTheme.colors.textPrimary,
                            fontSize = UnifiedTokens.Type.body,
                            fontWeight = UnifiedTokens.Type.weightMedium,
                            modifier = Modifier.padding(
                                horizontal = UnifiedTokens.Space.lg,
                                vertical = UnifiedTokens.Space.sm
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one score as a 48 dp circle that grows to 1.15 times its size with a gold outline when
 * focused and is filled gold when selected.
 */
@Composable
private fun RatingButton(
    rating: Int,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Tracks this button's own focus from onFocusChanged. Plain remember is used, so after
    // recreation it starts as false until a focus event arrives.
    var isFocused by remember { mutableStateOf(false) }

    Surface(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .onFocusChanged { isFocused = it.isFocused },
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = when {
                // Selection is checked before focus, so a selected button rests in gold whether or
                // not this flag is set; only unselected buttons use the focus colour.
                isSelected -> NuvioTheme.colors.gold
                isFocused -> NuvioTheme.colors.surfaceHigh
                else -> NuvioTheme.colors.surface
            },
            focusedContainerColor = NuvioTheme.colors.surfaceHigh
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.15f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.gold),
                shape = CircleShape
            )
        )
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Selected scores use the background colour for their digit so it stands out against
            // the gold fill; all other scores use the primary text colour.
            Text(
                text = "$rating",
                color = if (isSelected) NuvioTheme.colors.background else NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.subtitle,
                fontWeight = UnifiedTokens.Type.weightBold
            )
        }
    }
}
