/*
 * Renders one genre chip in a lazy list of search genres, marking it selected when the current
 * query matches the genre ignoring case. It wires D-pad focus so chips chain left and right to
 * their neighbours, the first chip exits to the sidebar and keyboard, and down always goes to the
 * first search result. A click pushes the genre both to the caller's onQueryChange and to the view
 * model. genreRequesters is indexed directly, so it needs an entry for every genre index rendered.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import com.valreren.app.ui.components.ValrerenChip
import com.valreren.app.ui.feedback.FocusAudioFeedback

private class GenreChipItem(
    private val genres: List<String>,
    private val searchQuery: String,
    private val genreRequesters: List<FocusRequester>,
    private val sidebarRequester: FocusRequester,
    private val keyboardFocusRequester: FocusRequester,
    private val onQueryChange: (String) -> Unit,
    private val viewModel: SearchViewModel,
    private val audioFeedback: FocusAudioFeedback,
    private val firstResultRequester: FocusRequester,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val genre = genres[index]
        // A query of "drama" selects a chip labelled "Drama".
        val isSelected = searchQuery.equals(genre, ignoreCase = true)
        // The first chip leads back to the sidebar (left) and the keyboard (up).
        val chipFocusProperties =
            remember<FocusProperties.() -> Unit>(index, sidebarRequester, genreRequesters, keyboardFocusRequester) {
                {
                    // Chips after the first move left to the previous chip; a missing requester
                    // becomes Cancel, so focus stays put.
                    left = when {
                        index == 0 -> sidebarRequester
                        else -> genreRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
                    }
                    // The last chip has no next requester. With three requesters, index 2 looks up
                    // index 3, gets null and blocks moving right.
                    right = genreRequesters.getOrNull(index + 1) ?: FocusRequester.Cancel
                    // Every chip, whatever its position, drops to the same first result rather
                    // than the result below it.
                    down = firstResultRequester
                    // Apart from the first chip, up behaves like left and returns to the previous
                    // chip.
                    up = when {
                        index == 0 -> keyboardFocusRequester
                        else -> genreRequesters.getOrNull(index - 1) ?: FocusRequester.Cancel
                    }
                }
            }
        ValrerenChip(
            label = genre,
            selected = isSelected,
            onClick =
                remember(genre, onQueryChange, viewModel) {
                    {
                        // The local query updates before the view model is told, so the chip's
                        // selected state follows the same value.
                        onQueryChange(genre)
                        viewModel.onQueryChanged(genre)
                    }
                },
            modifier =
                Modifier
                    .focusRequester(genreRequesters[index])
                    .focusProperties(chipFocusProperties),
            onFocused =
                remember(audioFeedback) {
                    { audioFeedback.playFocusGain() }
                },
        )
    }
}
