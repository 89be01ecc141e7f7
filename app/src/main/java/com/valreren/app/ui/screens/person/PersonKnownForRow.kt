/*
 * Shows a person's known-for credits as a horizontal lazy row of credit cards, each of which
 * navigates to its title's detail when clicked. The composable remembers the row's content lambda,
 * keyed on the person, the focus requester list and the navigation callback. The private extension
 * then emits one card per known-for entry. Only the first card gets a focus requester, taken from
 * position 1 of the list.
 */
package com.valreren.app.ui.screens.person

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.data.tmdb.TmdbPersonDetail
import com.valreren.app.ui.theme.UnifiedTokens

// ─── Known For Row ────────────────────────────────────────────────────────────

@Composable
internal fun PersonKnownForRow(
    person: TmdbPersonDetail,
    cardRequesters: List<FocusRequester>,
    onNavigateToDetail: (tmdbId: String, mediaType: String) -> Unit,
) {
    // Row content is only rebuilt when one of its inputs changes
    val content = remember<LazyListScope.() -> Unit>(person, cardRequesters, onNavigateToDetail) {
        {
            knownForItems(person, cardRequesters, onNavigateToDetail)
        }
    }

    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
        contentPadding = PaddingValues(vertical = UnifiedTokens.Space.xxs),
        content = content,
    )
}

/**
 * Emits one PersonCreditCard per entry of person.knownFor, in list order, and emits nothing when
 * that list is empty.
 */
private fun LazyListScope.knownForItems(
    person: TmdbPersonDetail,
    cardRequesters: List<FocusRequester>,
    onNavigateToDetail: (tmdbId: String, mediaType: String) -> Unit,
) {
    val knownFor = person.knownFor
    // Keys join the index and the title, so two entries with the same title get different keys,
    // e.g. "kf_0_X" and "kf_3_X".
    itemsIndexed(
        items = knownFor,
        key = { index, item -> "kf_${index}_${item.title}" },
    ) { index, item ->
        PersonCreditCard(
            title = item.title,
            posterPath = item.posterPath,
            character = item.character?.take(20),
            mediaType = item.mediaType,
            onClick = PersonKnownForClick(item, onNavigateToDetail),
            focusRequester = if (index == 0) cardRequesters.getOrNull(1) else null,
        )
    }
}
