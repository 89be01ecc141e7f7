/*
 * Shows a TV settings screen built from the view model's UI state, with a fixed header above a
 * scrolling list. The list has three sections: scrapers, filters and preferences. Each section
 * draws its toggles with ToggleSettingItem and reports a press to its own view model method,
 * passing the toggle's id and the inverse of its shown state.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.ui.screens.addons.SectionHeader
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * AIOStreams Power Settings screen — lets users configure advanced AIOStreams options.
 *
 * Organized into sections:
 * 1. Scrapers
 * 2. Filters
 * 3. Preferences
 */
@Composable
fun AIOStreamsConfigScreen(viewModel: AIOStreamsConfigViewModel = hiltViewModel()) {
    // collectAsState recomposes the screen each time uiState emits. Every isChecked value below is
    // read only from this state, so a switch looks changed only after the view model publishes a
    // new state.
    val uiState by viewModel.uiState.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("AIOStreams Power Settings",
             style = MaterialTheme.typography.headlineLarge,
             color = NuvioTheme.colors.textPrimary)
        Spacer(Modifier.height(4.dp))
        Text("Advanced configuration for the NexStream Recommended addon. Changes apply after reconnect.",
             style = MaterialTheme.typography.bodyMedium,
             color = NuvioTheme.colors.textSecondary)

        Spacer(Modifier.height(32.dp))

        // Only this list scrolls, and it comes after the title, description and spacers in the
        // Column, so the header stays in place. The empty trailing item and the bottom padding
        // leave room below the last toggle.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs)
        ) {
            // Scrapers section
            item { SectionHeader("🔍 Scrapers") }
            // The new value is computed from the toggle captured in this composition. If enabled
            // is true, the call is toggleScraper(id, false).
            items(uiState.scraperToggles) { toggle ->
                ToggleSettingItem(
                    title = toggle.label,
                    subtitle = toggle.description,
                    isChecked = toggle.enabled,
                    onCheckedChange = {
                        viewModel.toggleScraper(toggle.id, !toggle.enabled)
                    }
                )
            }

            // Filters section
            item { SectionHeader("🎯 Filters") }
            // This uses the same inverse-value pattern, but the id goes to toggleFilter, so filter
            // ids are handled apart from scraper ids.
            items(uiState.filterToggles) { toggle ->
                ToggleSettingItem(
                    title = toggle.label,
                    subtitle = toggle.description,
                    isChecked = toggle.enabled,
                    onCheckedChange = {
                        viewModel.toggleFilter(toggle.id, !toggle.enabled)
                    }
                )
            }

            // Preferences section
            item { SectionHeader("⚙️ Preferences") }
            // Preference toggles follow the same pattern and report through togglePreference.
            items(uiState.preferenceToggles) { toggle ->
                ToggleSettingItem(
                    title = toggle.label,
                    subtitle = toggle.description,
                    isChecked = toggle.enabled,
                    onCheckedChange = {
                        viewModel.togglePreference(toggle.id, !toggle.enabled)
                    }
                )
            }

            // Trailing space after the last section
            item { Spacer(Modifier.height(32.dp)) }
        }
    }
}
