/*
 * Draws the Addons screen's tab strip and the lazy list under it for every tab except Installed.
 * It reads AddonsViewModel's UI state, and its buttons call that view model's actions directly.
 * The Discover tab also embeds a registry section with its own AddonControlViewModel from Hilt.
 * All rows share TabLine, a weighted title and subtitle column with trailing actions. The
 * requester handed in goes to the first tab in the row and to the content list.
 */
package com.valreren.app.ui.screens.addons

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.valreren.app.domain.model.AddonHealthStatus
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/** The Addons screen's tabs (AddonsViewModel.AddonsTab); the first one takes [requester]. */
@Composable
internal fun AddonsTabRow(
    active: AddonsViewModel.AddonsTab,
    onSelect: (AddonsViewModel.AddonsTab) -> Unit,
    requester: FocusRequester,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
        // Tabs appear in enum order. Each label is the enum name with only the first letter
        // capitalised, so DISCOVER shows as "Discover", and the active tab is prefixed with a
        // bullet.
        AddonsViewModel.AddonsTab.entries.forEach { tab ->
            val name = tab.name.lowercase().replaceFirstChar { it.uppercase() }
            // The requester goes to the first declared tab whichever tab is active, so focusing
            // through it always lands on the leftmost button.
            AddonSmallButton(
                text = if (tab == active) "• $name" else name,
                onClick = { onSelect(tab) },
                modifier = if (tab.ordinal == 0) Modifier.focusRequester(requester) else Modifier,
            )
        }
    }
}

/** The content of every tab but Installed (whose list is AddonsScreen's own). */
@Composable
internal fun AddonsTabContent(
    uiState: AddonsViewModel.AddonsUiState,
    viewModel: AddonsViewModel,
    embedded: Boolean,
    requester: FocusRequester,
    onInstall: () -> Unit,
) {
    // The requester sits on the LazyColumn itself, so requesting it sends focus into the list
    // rather than to a particular row.
    LazyColumn(modifier = Modifier.fillMaxSize().focusRequester(requester), verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
        when (uiState.activeTab) {
            AddonsViewModel.AddonsTab.DISCOVER -> {
                item { DiscoverRegistry() }
                item { SectionHeader("COMMUNITY ADDONS") }
                // Keyed by manifestUrl, which must be unique across the discoverable addons
                // because lazy list keys may not repeat. An installed addon shows a pill instead
                // of the Install button.
                items(uiState.discoverableAddons, key = { it.manifestUrl }) { addon ->
                    TabLine(addon.name, "${addon.category} - ${addon.description}") {
                        // onInstall runs before installAddon, so the caller reacts before the view
                        // model starts the install.
                        if (addon.isInstalled) StatusPill("Installed", NuvioTheme.colors.success)
                        else AddonSmallButton("Install", { onInstall(); viewModel.installAddon(addon.manifestUrl) })
                    }
                }
                // The install error is one extra row after the whole list, with no actions.
                uiState.installError?.let { item { TabLine("Install failed", it) {} } }
            }
            AddonsViewModel.AddonsTab.PRIORITY -> {
                item { SectionHeader("PRIORITY (HIGHEST FIRST)") }
                // index is the 0-based position in priorityOrder and is shown 1-based, so the
                // third addon reads "3. name".
                itemsIndexed(uiState.priorityOrder, key = { _, addon -> addon.id }) { index, addon ->
                    TabLine("${index + 1}. ${addon.manifest?.name ?: addon.id}", "Priority ${addon.priority}") {
                        // Up and Down pass the neighbouring position to movePriorityItem. For the
                        // row at index 1, Up asks for index 0 and Down asks for index 2.
                        AddonSmallButton("Up", { viewModel.movePriorityItem(index, index - 1) })
                        AddonSmallButton("Down", { viewModel.movePriorityItem(index, index + 1) })
                    }
                }
                item { SectionHeader("QUALITY") }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                        // Every preference gets its own button, and the current one is marked with
                        // a check. Each button calls setQualityPreference with its own value, the
                        // current one included.
                        AddonsViewModel.QualityPreference.entries.forEach { q ->
                            AddonSmallButton(if (q == uiState.qualityPreference) "✓ ${q.displayName}" else q.displayName, { viewModel.setQualityPreference(q) })
                        }
                    }
                }
                item { SectionHeader("RESOLUTION CUTOFF") }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
                        AddonsViewModel.ResolutionCutoff.entries.forEach { c ->
                            AddonSmallButton(if (c == uiState.resolutionCutoff) "✓ ${c.displayName}" else c.displayName, { viewModel.setResolutionCutoff(c) })
                        }
                    }
                }
            }
            AddonsViewModel.AddonsTab.UPDATES -> {
                // The pane under the tabs holds one line and nothing below the button takes focus to
                // scroll a line into view: the result is that line, beside the button.
                item {
                    // The title is chosen in order: a running check wins, then an empty update
                    // list, then the joined list. With updates it reads, for example, "Updated: A
                    // to 1.2, B to 2.0", using joinToString's default comma separator. TabLine
                    // hides the empty subtitle.
                    TabLine(
                        title = if (uiState.isCheckingUpdates) "Checking..." else if (uiState.addonsWithUpdates.isEmpty()) "No updates: every addon is at its latest version."
                            else "Updated: " + uiState.addonsWithUpdates.joinToString { "${it.manifest?.name ?: it.id} to ${it.manifest?.version}" },
                        subtitle = "",
                    ) { AddonActionButton(text = if (uiState.isCheckingUpdates) "Checking..." else "Check for Updates", onClick = viewModel::checkForUpdates, embedded = embedded) }
                }
            }
            AddonsViewModel.AddonsTab.ADVANCED -> {
                // The label shows the current state. The button only calls toggleSafeMode, and the
                // new label arrives with the next UI state.
                item { AddonActionButton(text = "Safe mode: ${if (uiState.safeMode) "On" else "Off"}", onClick = viewModel::toggleSafeMode, embedded = embedded) }
                // Each error adds its own row with no actions, remove first and then refresh, and
                // only while that error is non-null.
                uiState.removeError?.let { item { TabLine("Remove", it) {} } }
                uiState.refreshError?.let { item { TabLine("Refresh", it) {} } }
            }
            // Installed adds no items here, so on that tab this list is empty.
            AddonsViewModel.AddonsTab.INSTALLED -> Unit
        }
    }
}

/** The registry's presets and addons, with their status and health check (AddonControlViewModel). */
@Composable
private fun DiscoverRegistry(viewModel: AddonControlViewModel = hiltViewModel()) {
    // Collection follows the lifecycle. The registry state stops updating while the screen is
    // stopped and resumes with the latest value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
        SectionHeader("PRESETS")
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)) {
            // A preset is marked when its id equals the active preset id.
            state.presets.forEach { preset ->
                AddonSmallButton(if (preset.id == state.activePreset) "✓ ${preset.name}" else preset.name, { viewModel.applyPreset(preset) })
            }
        }
        SectionHeader("REGISTRY")
        // Either loading or syncing shows the syncing title. The subtitle prefers the error, then
        // the last sync time, and otherwise is an empty string that TabLine leaves out.
        TabLine(
            title = if (state.isLoading || state.isSyncing) "Syncing registry..." else "${state.addons.size} addons",
            subtitle = state.error ?: state.lastSync?.let { "Synced $it" } ?: "",
        ) { AddonSmallButton("Check All", viewModel::testAll) }
        // A status that cannot be parsed counts as unknown. valueOf matches constant names exactly
        // and throws for anything else, so "ONLINE" does not match online and becomes unknown.
        state.addons.forEach { entry ->
            val status = runCatching { AddonHealthStatus.valueOf(entry.status) }.getOrDefault(AddonHealthStatus.unknown)
            // When there is a health result for this id, the subtitle starts with its manifest
            // response time, for example "120 ms - description". Without one it is the description
            // alone.
            TabLine(entry.name, state.healthResults[entry.id]?.let { "${it.manifestResponseMs} ms - ${entry.description}" } ?: entry.description) {
                StatusPill(if (entry.enabled) "On" else "Off", NuvioTheme.colors.textSecondary)
                // Only online gets the success color; every other status, unknown included, uses
                // the error color. The label reads Checking... while this entry is the one under
                // test.
                StatusPill(if (state.testingAddonId == entry.id) "Checking..." else status.displayName(), if (status == AddonHealthStatus.online) NuvioTheme.colors.success else NuvioTheme.colors.error)
                AddonSmallButton("Check", { viewModel.testAddon(entry.id) })
            }
        }
    }
}

/**
 * Lays out one row. The text column takes all the width the actions leave, each line truncates to
 * one line with an ellipsis, and a blank subtitle is left out so the title stands alone.
 */
@Composable
private fun TabLine(title: String, subtitle: String, actions: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle.isNotBlank()) Text(text = subtitle, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        actions()
    }
}
