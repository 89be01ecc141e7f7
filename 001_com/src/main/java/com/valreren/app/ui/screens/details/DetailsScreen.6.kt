package com.valreren.app.ui.screens.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.valreren.app.ui.components.ValrerenButton
import com.valreren.app.ui.components.ValrerenEmptyState
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

// Full-screen error shown when the details fail to load, with back and retry actions.
@Composable
private fun DetailsErrorState(
    message: String,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        // actionLabel is null, so this empty state shows no action of its own; retry is offered
        // only by the buttons in the row below.
        ValrerenEmptyState(
            title = "Unable to load details",
            description = message,
            actionLabel = null,
            onAction = onRetry,
            icon = "!"
        )
        // Aligned to the bottom of the Box, so the buttons sit under the centered message rather
        // than stacking into it.
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = UnifiedTokens.Space.xxl),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)
        ) {
            ValrerenButton(
                text = "Go Back",
                onClick = onBack,
                emphasized = false
            )
            // The emphasized action, drawn after Go Back so it sits on the right.
            ValrerenButton(
                text = "Retry",
                emphasized = true,
                onClick = onRetry
            )
        }
    }
}

// Readers and writers for the details screen's state holders.
private fun uiState(uiStateDelegate: State<DetailsUiState>): DetailsUiState = uiStateDelegate.value

/**
 * Each reader takes the state holder itself; calling it inside composition subscribes the caller
 * to that holder's changes.
 */
private fun trailerUrl(trailerUrlDelegate: MutableState<String>): String = trailerUrlDelegate.value

private fun setTrailerUrl(trailerUrlDelegate: MutableState<String>, value: String) {
    // Writing the holder's value schedules recomposition of every reader of it.
    trailerUrlDelegate.value = value
}

private fun trailerAudioUrl(trailerAudioUrlDelegate: MutableState<String>): String = trailerAudioUrlDelegate.value

private fun setTrailerAudioUrl(trailerAudioUrlDelegate: MutableState<String>, value: String) {
    trailerAudioUrlDelegate.value = value
}

private fun trailerLoading(trailerLoadingDelegate: MutableState<Boolean>): Boolean = trailerLoadingDelegate.value

private fun setTrailerLoading(trailerLoadingDelegate: MutableState<Boolean>, value: Boolean) {
    trailerLoadingDelegate.value = value
}

private fun trailerError(trailerErrorDelegate: MutableState<String>): String = trailerErrorDelegate.value

private fun setTrailerError(trailerErrorDelegate: MutableState<String>, value: String) {
    trailerErrorDelegate.value = value
}

private fun isTrailerPlaying(isTrailerPlayingDelegate: MutableState<Boolean>): Boolean = isTrailerPlayingDelegate.value

private fun setTrailerPlaying(isTrailerPlayingDelegate: MutableState<Boolean>, value: Boolean) {
    isTrailerPlayingDelegate.value = value
}

private fun metaName(metaNameDelegate: MutableState<String>): String = metaNameDelegate.value

private fun setMetaName(metaNameDelegate: MutableState<String>, value: String) {
    metaNameDelegate.value = value
}

private fun metadataAlpha(metadataAlphaDelegate: State<Float>): Float = metadataAlphaDelegate.value

private fun backdropAlpha(backdropAlphaDelegate: State<Float>): Float = backdropAlphaDelegate.value

private fun contentAlpha(contentAlphaDelegate: State<Float>): Float = contentAlphaDelegate.value

// Plays the hero's trailer directly when it has a URL, otherwise asks the view model to look one up.
private fun playTrailer(viewModel: DetailsViewModel, uiStateDelegate: State<DetailsUiState>) {
    val directTrailerUrl = uiState(uiStateDelegate).hero.trailerUrl
    // isNullOrBlank treats null, empty and whitespace-only URLs alike, so a blank trailer URL
    // falls through to the lookup instead of being handed to playback.
    if (!directTrailerUrl.isNullOrBlank()) {
        viewModel.prepareTrailerPlayback(directTrailerUrl)
    } else {
        viewModel.fetchAndPlayTrailer()
    }
}

/**
 * Reads the animated alpha inside the graphics layer block, so each frame's change redraws only
 * that layer and does not recompose the backdrop.
 */
private fun applyBackdropAlpha(backdropAlphaDelegate: State<Float>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = backdropAlpha(backdropAlphaDelegate)
}

/**
 * Same as the backdrop: the content alpha is read during drawing, so a fade-in does not recompose
 * the content it fades.
 */
private fun applyContentAlpha(contentAlphaDelegate: State<Float>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = contentAlpha(contentAlphaDelegate)
}
