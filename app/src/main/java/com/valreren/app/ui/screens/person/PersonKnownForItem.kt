/*
 * Renders the known-for card at a given index of a lazy row. The credit and its FocusRequester are
 * taken from the same index, so both lists must line up and cover every index.
 */
package com.valreren.app.ui.screens.person

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.data.tmdb.TmdbKnownFor
import com.valreren.app.ui.focus.FocusLinks

class PersonKnownForItem(
    private val items: List<Any>,
    private val cardRequesters: List<FocusRequester>,
    private val onNavigateToDetail: (String, String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Throws ClassCastException if the entry is not a TmdbKnownFor.
        val tkf = items[index] as TmdbKnownFor
        val fr = cardRequesters[index]
        // getOrNull leaves left null at index 0 and right null at the last index.
        val neighbors = FocusLinks(
            left = cardRequesters.getOrNull(index - 1),
            right = cardRequesters.getOrNull(index + 1)
        )
        // The handler is kept across recompositions until the credit or the callback changes.
        val onClickAction =
            remember(tkf, onNavigateToDetail) { PersonKnownForClick(tkf, onNavigateToDetail) }
        PersonCreditCard(
            title = tkf.title,
            posterPath = tkf.posterPath,
            character = tkf.character,
            mediaType = tkf.mediaType,
            onClick = onClickAction,
            focusRequester = fr,
            links = neighbors,
        )
    }
}
