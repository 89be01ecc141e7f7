/*
 * Renders a TV search screen: SearchScreen holds the typed query, passes it to SearchViewModel
 * after a pause in typing, and hands state and callbacks to SearchContentBody. SearchContentBody
 * lays out the tabs, an optional filter sheet, SearchInputField and a genre chip row. Below them
 * it shows one of a spinner, an error, recent searches, an empty state or a result grid. State
 * flows down from viewModel.uiState, and user input flows back up through onQueryChange and the
 * view model's methods. Much of the code wires D-pad focus: FocusRequesters for the field, each
 * genre chip and each result are linked with focusProperties, and Back from the grid returns focus
 * to the field.
 */
package com.valreren.app.ui.screens.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.valreren.app.ui.accessibility.TvAccessibility
import com.valreren.app.ui.accessibility.tvContentDescription
import com.valreren.app.ui.components.ErrorMessage
import com.valreren.app.ui.components.NuvioTabChip
import com.valreren.app.ui.components.PosterCard
import com.valreren.app.ui.components.ValrerenEmptyState
import com.valreren.app.ui.feedback.rememberFocusAudioFeedback
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.util.requestFocusAfterFrames
import kotlinx.coroutines.delay
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

@Composable
fun SearchScreen(navController: NavController, viewModel: SearchViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // uiState keeps its last value while the screen is stopped.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Seeded from uiState.query only on first composition and restored after recreation; later
    // changes to uiState.query do not overwrite it, so this local value is what the field shows.
    var searchQuery by rememberSaveable { mutableStateOf(uiState.query) }
    val keyboardFocusRequester = remember { FocusRequester() }
    val genreEntryRequester = remember { FocusRequester() }
    var contentHasFocus by remember { mutableStateOf(true) }
    val genres = listOf("Action", "Comedy", "Drama", "Horror", "Sci-Fi", "Thriller", "Romance", "Documentary")

    // Debounce typing before querying; a blank query clears the results.
    LaunchedEffect(searchQuery) {
        // The effect restarts on every change of searchQuery, cancelling a pending delay, so
        // typing "ab" then "abc" within 350 ms sends only "abc". A one-character query does
        // neither branch, and the length check runs first, so only "" or a single blank reaches
        // clearSearch.
        if (searchQuery.length >= 2) {
            delay(350)
            viewModel.onQueryChanged(searchQuery)
        } else if (searchQuery.isBlank()) {
            viewModel.clearSearch()
        }
    }

    // Keyed on Unit, so the field is asked for focus once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { keyboardFocusRequester.requestFocusAfterFrames() }

    // Remembered so the same map instance is passed to RegisterChromeFocus on every recomposition.
    val entryFocusRequesters = remember { mapOf("search" to keyboardFocusRequester) }
    RegisterChromeFocus(keyboardFocusRequester, entryFocusRequesters)

    // The query state lives here rather than in the body so the debounce effect above sees every
    // edit made through onQueryChange.
    SearchContentBody(
        searchQuery = searchQuery,
        searchUiState = uiState,
        keyboardFocusRequester = keyboardFocusRequester,
        genreEntryRequester = genreEntryRequester,
        genres = genres,
        navController = navController,
        viewModel = viewModel,
        onContentFocus = { contentHasFocus = it.isFocused || it.hasFocus },
        onQueryChange = { searchQuery = it },
    )
}

@Composable
private fun SearchContentBody(
    searchQuery: String,
    searchUiState: SearchUiState,
    keyboardFocusRequester: FocusRequester,
    genreEntryRequester: FocusRequester,
    genres: List<String>,
    navController: NavController,
    viewModel: SearchViewModel,
    onContentFocus: (FocusState) -> Unit,
    onQueryChange: (String) -> Unit,
) {
    // Set only by the result grid's onFocusChanged and used to enable the BackHandler.
    var resultsHasFocus by remember { mutableStateOf(false) }
    // One requester per genre chip, rebuilt only when the genre count changes, so the chips keep
    // their requesters across recompositions.
    val genreRequesters = remember(genres.size) {
        List(genres.size) { FocusRequester() }
    }
    // Shared by the first recent-search chip and the first grid card; the when below composes only
    // one of those branches at a time, so it is attached to at most one node.
    val firstResultRequester = remember { FocusRequester() }
    val audioFeedback = rememberFocusAudioFeedback()
    val scope = rememberCoroutineScope()
    val sidebarRequester = LocalSidebarFocusRequester.current
    // The first result requester is attached only while a recent search or a result card is shown.
    val firstResultAttached = when {
        searchUiState.isLoading || searchUiState.errorMessage != null -> false
        searchQuery.length < 2 -> searchUiState.recentSearches.isNotEmpty()
        else -> searchUiState.results.isNotEmpty()
    }
    val firstResultTarget = if (firstResultAttached) firstResultRequester else FocusRequester.Default

    // Back from the results grid returns focus to the search field.
    BackHandler(enabled = resultsHasFocus) {
        // Launched on the composition's coroutine scope, as in the initial focus effect. While
        // resultsHasFocus is false the handler is disabled and Back goes to other handlers.
        scope.launch { keyboardFocusRequester.requestFocusAfterFrames() }
    }

    // focusGroup keeps directional search inside the column first, and the callback counts focus
    // on any descendant (hasFocus) as well as on the column itself.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.md)
            .focusGroup()
            .onFocusChanged(onContentFocus),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Tabs and the filter button sit above the field: Up from the field reaches them, Down
        // from them the sheet, then the field.
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
            // One chip per SearchTab entry; the chip matching activeTab is marked selected, and a
            // click goes to onTabSelected.
            SearchTab.entries.forEach { tab ->
                NuvioTabChip(label = tab.label, selected = searchUiState.activeTab == tab, onClick = { viewModel.onTabSelected(tab) }, audioFeedback = audioFeedback)
            }
            // Toggling goes through the view model, which decides showFilters; the chip only
            // reflects it.
            NuvioTabChip(label = "Filters", selected = searchUiState.showFilters, onClick = { viewModel.onToggleFilters() }, audioFeedback = audioFeedback)
        }
        if (searchUiState.showFilters) {
            FilterSheet(
                filters = searchUiState.filters,
                onFilterChanged = viewModel::onFilterChanged,
                onApply = viewModel::onApplyFilters,
                onClear = viewModel::onClearFilters,
                // Taller than the screen: it scrolls, so focus can reach the lower sections and Apply.
                modifier = Modifier.verticalScroll(rememberScrollState()),
            )
        }
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // onSubmit sends the query at once without the debounce and ignores blank text.
        // downRequester falls back to firstResultRequester only when the genre list is empty.
        SearchInputField(
            query = searchQuery,
            focusRequester = keyboardFocusRequester,
            onQueryChange = onQueryChange,
            onClear = {
                onQueryChange("")
                viewModel.clearSearch()
            },
            onSubmit = { if (searchQuery.isNotBlank()) viewModel.onQueryChanged(searchQuery) },
            downRequester = genreRequesters.firstOrNull() ?: firstResultRequester,
        )

        Spacer(Modifier.height(UnifiedTokens.Space.md))

        LazyRow(
            modifier = Modifier.fillMaxWidth().focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        ) {
            // A chip is selected when the query equals its name ignoring case, e.g. "drama". A
            // click queries at once, and because it also changes searchQuery, the debounce effect
            // sends the same text again 350 ms later.
            items(genres.size) { index ->
                val genre = genres[index]
                NuvioTabChip(
                    label = genre,
                    selected = searchQuery.equals(genre, ignoreCase = true),
                    onClick = {
                        onQueryChange(genre)
                        viewModel.onQueryChanged(genre)
                    },
                    audioFeedback = audioFeedback,
                    modifier = Modifier
                        .focusRequester(genreRequesters[index])
                        .focusProperties {
                            // Up always returns to the search field, whatever chip is focused.
                            up = keyboardFocusRequester
                            // The first chip's Left goes to the sidebar requester from
                            // LocalSidebarFocusRequester; others step to the previous chip.
                            left = if (index > 0) genreRequesters[index - 1] else sidebarRequester
                            // The last chip, index 7 "Documentary", has no right neighbour, so
                            // Right moves to the first result or recent search when attached,
                            // otherwise to normal focus search.
                            right = genreRequesters.getOrElse(index + 1) { firstResultTarget }
                            down = firstResultTarget
                        },
                )
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // Branch order sets priority: loading beats an error, which beats a short query, then
        // empty results, then the grid.
        when {
            searchUiState.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = NuvioTheme.colors.accent)
            }
            // Retry resends the current local query, not uiState.query.
            searchUiState.errorMessage != null -> ErrorMessage(
                message = searchUiState.errorMessage ?: "Search failed",
                actionLabel = "Retry",
                onAction = { viewModel.onQueryChanged(searchQuery) },
            )
            // Shown whenever the query is under two characters, even if earlier results are still
            // in uiState.
            searchQuery.length < 2 -> Column {
                // Recent searches, newest first: Down from the genres lands on the first.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                    // Only the first recent chip gets firstResultRequester, so Down from the
                    // genres and Right from the last genre land on it.
                    items(searchUiState.recentSearches.size) { index ->
                        val recent = searchUiState.recentSearches[index]
                        NuvioTabChip(
                            label = recent,
                            selected = false,
                            onClick = {
                                onQueryChange(recent)
                                viewModel.selectRecentSearch(recent)
                            },
                            audioFeedback = audioFeedback,
                            modifier = if (index == 0) Modifier.focusRequester(firstResultRequester) else Modifier,
                        )
                    }
                }
                ValrerenEmptyState(
                    title = "Search Valreren",
                    message = "Search for movies, shows, people, and genres.",
                    icon = "🔍",
                )
            }
            searchUiState.results.isEmpty() -> ValrerenEmptyState(
                title = "No results",
                message = "No results for '$searchQuery'. Try a different title, genre, or keyword.",
                icon = "📭",
            )
            else -> {
                // GridCells.Fixed needs a positive count, and the index arithmetic below divides
                // rows by columns, so at least one column is kept.
                val columns = rememberTvLayoutMetrics().posterColumns.coerceAtLeast(1)
                // The same list instance is kept across recompositions and resized in place below,
                // so existing requesters stay attached to their cards.
                val resultRequesters = remember { mutableListOf<FocusRequester>() }
                // Keep one requester per result.
                remember(searchUiState.results.size, columns) {
                    val size = searchUiState.results.size
                    while (resultRequesters.size < size) {
                        resultRequesters.add(FocusRequester())
                    }
                    while (resultRequesters.size > size) {
                        resultRequesters.removeLastOrNull()
                    }
                }
                // Maps a grid index to its requester, or null outside the current results. It is
                // re-created when searchUiState changes so it reads the current list.
                val requesterForIndex: (Int) -> FocusRequester? = remember(searchUiState, resultRequesters) {
                    { idx ->
                        if (idx in searchUiState.results.indices) {
                            if (idx == 0) firstResultRequester else resultRequesters.getOrNull(idx)
                        } else {
                            null
                        }
                    }
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    modifier = Modifier
                        .fillMaxSize()
                        .tvContentDescription("Search results for $searchQuery")
                        .onFocusChanged { resultsHasFocus = it.isFocused || it.hasFocus },
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Lazy grids reject duplicate keys, so result ids must be unique. Keys also
                    // keep each card's requester and state with its item when the list changes.
                    itemsIndexed(searchUiState.results, key = { _, item -> item.id }) { index, item ->
                        PosterCard(
                            title = item.name,
                            posterUrl = item.poster,
                            onClick = OpenDetailsAction(navController, item),
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(if (index == 0) firstResultRequester else resultRequesters[index])
                                .focusProperties {
                                    // With 5 columns, indices 0 to 4 go up to the first genre
                                    // chip. Index 7 goes up to index 2. Otherwise Default falls
                                    // back to normal focus search. Down is the grid's own search,
                                    // which lays out the row below the screen before moving there.
                                    up = if (index < columns) {
                                        // With no genre chips, the first row falls back to normal
                                        // focus search.
                                        genreRequesters.firstOrNull() ?: FocusRequester.Default
                                    } else {
                                        // Targets the card one row up, in the same column.
                                        requesterForIndex(index - columns) ?: FocusRequester.Default
                                    }
                                },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun SearchInputField(
    query: String,
    focusRequester: FocusRequester,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onSubmit: () -> Unit,
    downRequester: FocusRequester = FocusRequester.Cancel,
) {
    // onPreviewKeyEvent sees keys before the text field handles them.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier
            .testTag("SearchInput")
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .focusProperties { down = downRequester }
            .tvContentDescription(TvAccessibility.searchInput(query))
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.Enter || event.key == Key.NumPadEnter || event.key == Key.DirectionCenter)
                ) {
                    // Only the key-up of Enter, NumPadEnter or D-pad center submits, so a key-down
                    // does not submit a second time.
                    onSubmit()
                    // Returning true consumes the key-up so it goes no further.
                    true
                } else {
                    // All other keys, and every key-down, pass on to the text field.
                    false
                }
            },
        placeholder = { Text("Search") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        singleLine = true,
        shape = RoundedCornerShape(UnifiedTokens.Radius.md),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = NuvioTheme.colors.textPrimary,
            unfocusedTextColor = NuvioTheme.colors.textPrimary,
            focusedContainerColor = NuvioTheme.colors.surface,
            unfocusedContainerColor = NuvioTheme.colors.surface,
            cursorColor = NuvioTheme.colors.accent,
            focusedBorderColor = NuvioTheme.colors.focusRing,
            unfocusedBorderColor = NuvioTheme.colors.border,
        ),
        trailingIcon = {
            if (query.isNotEmpty()) {
                // Shown only while there is text. The clickable has no indication, so tapping
                // shows no ripple, and onClear empties both the field and the search.
                Icon(
                    Icons.Default.Clear,
                    "Clear",
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClear,
                    ),
                    tint = NuvioTheme.colors.textSecondary,
                )
            }
        },
    )
}
