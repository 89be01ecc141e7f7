/*
 * Renders a TV-focused detail screen for a TMDB person. The screen collects `PersonViewModel`'s UI
 * state and shows one of three branches: a loading message, an error message with a retry button,
 * or the person's content. The content is a lazy column with a header item and, when there are
 * credits, a "Known For" heading and a row of credits. `PersonCreditCard` draws one focusable
 * poster card. It accepts an optional focus requester and left/right focus links, so the row can
 * direct D-pad navigation between cards.
 */
package com.valreren.app.ui.screens.person

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.valreren.app.data.tmdb.TmdbPersonDetail
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Detail view for a TMDB person: shows a loading text, an error with a retry button,
 * or the person's header and known-for credits.
 */
@Composable
fun PersonDetailScreen(
    onBackPress: () -> Unit,
    onNavigateToDetail: (mediaId: String, mediaType: String) -> Unit,
    viewModel: PersonViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // The delegated state rereads on every emission, triggering recomposition. Lifecycle-aware
    // collection pauses while the screen is not at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Binding the state to a local val allows smart casts, so each branch can read `message`
        // or `person`; a delegated property cannot be smart-cast.
        when (val state = uiState) {
            is PersonUiState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "Loading...",
                        color = NuvioTheme.colors.textSecondary,
                    )
                }
            }
            is PersonUiState.Error -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = state.message,
                            color = NuvioTheme.colors.error,
                        )
                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                        // Retry only asks the ViewModel to reload, and the screen redraws when
                        // `uiState` changes again.
                        Button(
                            onClick = { viewModel.retry() },
                            colors = ButtonDefaults.colors(
                                containerColor = NuvioTheme.colors.secondary,
                                contentColor = NuvioTheme.colors.onSecondary,
                            ),
                        ) {
                            Text("Retry")
                        }
                    }
                }
            }
            is PersonUiState.Success -> {
                PersonDetailContent(
                    person = state.person,
                    onNavigateToDetail = onNavigateToDetail,
                )
            }
        }
    }
}

@Composable
private fun PersonDetailContent(
    person: TmdbPersonDetail,
    onNavigateToDetail: (String, String) -> Unit,
) {
    // Remembering the list state keeps the scroll position across recompositions within this
    // content.
    val listState = rememberLazyListState()

    // Requesters are keyed on the `knownFor` list, so a different list builds a fresh set. There
    // is one requester per credit, index-aligned, so five credits give five requesters at indices
    // 0 to 4.
    val cardRequesters = remember(person.knownFor) {
        List(person.knownFor.size) { FocusRequester() }
    }

    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = UnifiedTokens.Space.xxl),
        contentPadding = PaddingValues(top = UnifiedTokens.Space.xxl, bottom = UnifiedTokens.Space.xxxl),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg),
    ) {
        // Stable item keys let the LazyColumn keep each item's state when the content changes.
        item(key = "header") {
            // `PersonHeaderItem(person)` returns something that is then invoked with this item's
            // LazyItemScope.
            PersonHeaderItem(person)(this)
        }

        // With an empty `knownFor`, only the header item is emitted, with no heading and no row.
        if (person.knownFor.isNotEmpty()) {
            item(key = "known_for_header") {
                PersonKnownForHeader()
            }

            // The row receives the requesters built above, in the same order as `knownFor`.
            item(key = "known_for_grid") {
                PersonKnownForRow(
                    person = person,
                    cardRequesters = cardRequesters,
                    onNavigateToDetail = onNavigateToDetail,
                )
            }
        }
    }
}

/** Heading above the known-for credits. */
@Composable
private fun PersonKnownForHeader() {
    Text(
        text = "Known For",
        style = MaterialTheme.typography.titleLarge,
        color = NuvioTheme.colors.textPrimary,
    )
}

/** Poster card for a single credit; shows the role when one is known. */
@Composable
internal fun PersonCreditCard(
    title: String,
    posterPath: String?,
    character: String?,
    mediaType: String,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
    links: com.valreren.app.ui.focus.FocusLinks = com.valreren.app.ui.focus.FocusLinks(),
) {
    // The shape is used only to clip the poster image, not the Surface.
    val shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
    Surface(
        onClick = onClick,
        modifier = Modifier
            .width(130.dp)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .then(
                if (links.left != null || links.right != null) {
                    Modifier.focusProperties {
                        links.left?.let { left = it }
                        links.right?.let { right = it }
                    }
                } else Modifier,
            ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = androidx.tv.material3.Border(
                border = BorderStroke(2.dp, NuvioTheme.colors.accent),
            ),
        ),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            // The poster path is appended to the w342 TMDB image base. A null path leaves the
            // model null, so no image URL is built.
            val posterUrl = posterPath?.let { "https://image.tmdb.org/t/p/w342$it" }
            AsyncImage(
                model = posterUrl,
                contentDescription = title,
                modifier = Modifier
                    .height(180.dp)
                    .clip(shape),
                contentScale = ContentScale.Crop,
            )
            // Long titles are capped at two lines to keep the cards in the row uniform in height.
            Text(
                text = title,
                color = NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
            )
            // The role line appears only when `character` is non-null. An empty string still
            // renders the "as " prefix.
            character?.let {
                Text(
                    text = "as $it",
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                )
            }
        }
    }
}
