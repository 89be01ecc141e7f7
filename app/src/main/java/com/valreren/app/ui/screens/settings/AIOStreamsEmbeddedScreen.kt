/*
 * Renders the embedded AIOStreams settings pane: a header, then one scrolling list of scraper,
 * filter and preference toggles read from the view model's UI state. Each row's click calls the
 * matching view-model method with the opposite of its current value, and the new state returns
 * through uiState to recompose the list.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.hilt.navigation.compose.hiltViewModel
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * AIOStreams Configuration Screen - embedded variant.
 * Uses UnifiedTokens for spacing.
 */
@Composable
fun AIOStreamsEmbeddedScreen(
    viewModel: AIOStreamsConfigViewModel = hiltViewModel(),
    contentFocusRequester: FocusRequester? = null,
) {
    // Collecting as state means each new uiState emission recomposes the screen, including the
    // loading check and all three toggle lists.
    val uiState by viewModel.uiState.collectAsState()
    
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SettingsDetailHeader(
            title = "AIOStreams Config",
            subtitle = "Advanced scrapers, filters, and preferences",
        )
        
        // While loading, only the header is drawn and no list is composed until isLoading becomes
        // false.
        if (uiState.isLoading) return
        
        // A supplied contentFocusRequester is attached to the list so a caller can move focus into
        // the content, while null adds an empty Modifier and leaves the chain unchanged.
        LazyColumn(
            modifier = Modifier.fillMaxSize()
                .then(contentFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier),
            contentPadding = PaddingValues(bottom = UnifiedTokens.Space.xxl),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
        ) {
            // Scrapers Section
            item {
            }
            
            // onToggle sends the negation of the enabled flag captured at composition, so a row
            // shown with enabled=true requests false.
            items(uiState.scraperToggles) { toggle ->
                AIOStreamsScraperEmbeddedItem(
                    toggle = toggle,
                    onToggle = { viewModel.toggleScraper(toggle.id, !toggle.enabled) }
                )
            }
            
            // Filters Section
            item {
            }
            
            // Filter rows follow the same inversion, sent to toggleFilter by toggle.id.
            items(uiState.filterToggles) { toggle ->
                AIOStreamsFilterEmbeddedItem(
                    toggle = toggle,
                    onToggle = { viewModel.toggleFilter(toggle.id, !toggle.enabled) }
                )
            }
            
            // Preferences Section
            item {
            }
            
            // Preference rows follow the same inversion, sent to togglePreference by toggle.id.
            items(uiState.preferenceToggles) { toggle ->
                AIOStreamsPreferenceEmbeddedItem(
                    toggle = toggle,
                    onToggle = { viewModel.togglePreference(toggle.id, !toggle.enabled) }
                )
            }
            
            item {
            }
        }
    }
}
