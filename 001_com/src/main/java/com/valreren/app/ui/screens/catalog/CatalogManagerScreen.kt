package com.valreren.app.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

private val CATEGORY_TABS = listOf(
    "All",
    "Recommended",
    "Movies",
    "Shows",
    "Anime",
    "Kids",
    "Genres",
    "Streaming",
    "Advanced"
)

/**
 * Catalog management screen.
 * Category tabs with the catalog list and a Reset All button guarded by a confirmation dialog.
 */
@Composable
fun CatalogManagerScreen(
    onBack: () -> Unit,
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
    viewModel: CatalogManagerViewModel = hiltViewModel(),
    modifier: Modifier = Modifier
) {
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    // The tab index and the dialog flag survive configuration changes and process recreation. The
    // FocusRequesters below are only remembered, so they are recreated on restore.
    val selectedTabState = rememberSaveable { mutableIntStateOf(0) }
    var selectedTab by selectedTabState
    var showResetDialog by rememberSaveable { mutableStateOf(false) }

    // There is one requester per tab, in the same order as CATEGORY_TABS. The header buttons index
    // it by selectedTab, so the two lists must keep the same length.
    val tabRequesters = remember { CATEGORY_TABS.map { FocusRequester() } }
    val resetRecommendedRequester = remember { FocusRequester() }
    val resetAllTriggerRequester = remember { FocusRequester() }
    val refreshHealthRequester = remember { FocusRequester() }
    // This is a plain mutable map rather than Compose state. Changing it does not trigger
    // recomposition, and it is repopulated by the effect on each change of the rendered ids.
    val catalogRequesters = remember { mutableMapOf<String, FocusRequester>() }

    // Focus the Reset All button whenever the dialog is not shown.
    LaunchedEffect(showResetDialog) {
        // When the dialog closes, by confirm, cancel or dismiss, focus returns to the Reset All
        // button that opened it. The same thing also runs on first composition, so the screen
        // opens with focus on Reset All.
        if (!showResetDialog) {
            // The request is deferred by frames so the button is laid out and attached before it
            // is focused. An immediate request can fail while the dialog is still being removed.
            resetAllTriggerRequester.requestFocusAfterFrames()
        }
    }

    // Reset All confirmation dialog
    if (showResetDialog) {
        // Focus and D-pad containment for the dialog buttons.
        val cancelFocusRequester = remember { FocusRequester() }
        val confirmFocusRequester = remember { FocusRequester() }
        // Runs once per dialog appearance, because these requesters are remembered inside the if
        // block and discarded when it leaves composition. Cancel receives initial focus, so a
        // stray confirm press does not reset everything.
        LaunchedEffect(Unit) {
            cancelFocusRequester.requestFocusAfterFrames()
        }
        AlertDialog(
            onDismissRequest = { showResetDialog = false },
            title = { Text("Reset to Recommended") },
            text = {
                Text(
                    "This will re-enable all built-in catalogs and disable all addon catalogs. " +
                        "Your current preferences will be replaced. Are you sure?"
                )
            },
            confirmButton = {
                Surface(
                    onClick = {
                        viewModel.resetToRecommended()
                        showResetDialog = false
                    },
                    modifier = Modifier
                        .focusRequester(confirmFocusRequester)
                        .focusProperties {
                            // Confirm and Cancel only link left and right to each other. Every
                            // other direction is cancelled, which keeps D-pad focus inside the
                            // dialog.
                            left = cancelFocusRequester
                            right = FocusRequester.Cancel
                            up = FocusRequester.Cancel
                            down = FocusRequester.Cancel
                        },
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.xs)),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.error.copy(alpha = 0.15f),
                        focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.3f)
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
                ) {
                    Text(
                        "Reset",
                        color = NuvioTheme.colors.error,
                        modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            },
            dismissButton = {
                Surface(
                    onClick = { showResetDialog = false },
                    modifier = Modifier
                        .focusRequester(cancelFocusRequester)
                        .focusProperties {
                            left = FocusRequester.Cancel
                            right = confirmFocusRequester
                            up = FocusRequester.Cancel
                            down = FocusRequester.Cancel
                        },
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.xs)),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        focusedContainerColor = NuvioTheme.colors.surfaceVariant
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
                ) {
                    Text(
                        "Cancel",
                        modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = if (embedded) UnifiedTokens.Space.md else UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.md)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "Catalog Manager",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Black,
                color = NuvioTheme.colors.textPrimary
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.Top
            ) {
                // "Recommended" shortcut button in the header row
                Surface(
                    onClick = { viewModel.resetToRecommended() },
                    modifier = Modifier
                        .focusRequester(resetRecommendedRequester)
                        .focusProperties {
                            // Moving down goes to the tab that is currently selected rather than
                            // the first tab. This relies on selectedTab always being a valid index
                            // into CATEGORY_TABS, because tabRequesters has one entry per tab.
                            down = tabRequesters[selectedTab]
                            right = resetAllTriggerRequester
                        }
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                        .background(NuvioTheme.colors.backgroundCard)
                        .padding(
                            horizontal = UnifiedTokens.Space.md,
                            vertical = UnifiedTokens.Space.sm
                        ),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent
                    )
                ) {
                    Text(
                        "Recommended",
                        color = NuvioTheme.colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
                // Reset All opens the confirmation dialog
                Surface(
                    onClick = { showResetDialog = true },
                    modifier = Modifier
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                        .background(NuvioTheme.colors.backgroundCard)
                        .focusRequester(resetAllTriggerRequester)
                        .focusProperties {
                            down = tabRequesters[selectedTab]
                            // Up and right here point to sibling buttons in the same header row,
                            // so pressing up moves focus sideways to Refresh.
                            up = refreshHealthRequester
                            right = resetRecommendedRequester
                        }
                        .padding(
                            horizontal = UnifiedTokens.Space.md,
                            vertical = UnifiedTokens.Space.sm
                        ),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent
                    )
                ) {
                    Text(
                        "Reset All",
                        color = NuvioTheme.colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
                Surface(
                    onClick = { viewModel.refreshHealth() },
                    modifier = Modifier
                        .focusRequester(refreshHealthRequester)
                        .focusProperties {
                            down = tabRequesters[selectedTab]
                            up = resetAllTriggerRequester
                        }
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                        .background(NuvioTheme.colors.backgroundCard)
                        .padding(UnifiedTokens.Space.sm),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent
                    )
                ) {
                    Text(
                        "Refresh",
                        color = NuvioTheme.colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

        // Tabs
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
        ) {
            // The tab state holder is passed rather than its value, so the tabs can change the
            // selection directly. resetAllTriggerRequester is passed as the target when leaving
            // the tabs upward.
            tabsRowContent(tabRequesters, selectedTabState, resetAllTriggerRequester, this)
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

        when {
            // Loading takes priority over error, and error takes priority over content. The tabs
            // stay visible in every state.
            uiState.isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Loading catalogs...",
                        color = NuvioTheme.colors.textSecondary,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
            uiState.error != null -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        uiState.error ?: "Unknown error",
                        color = NuvioTheme.colors.error,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                    Surface(
                        onClick = { viewModel.loadCatalogs() },
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = Color.Transparent,
                            focusedContainerColor = Color.Transparent
                        ),
                        modifier = Modifier
                            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                            .background(NuvioTheme.colors.accent)
                            .padding(
                                horizontal = UnifiedTokens.Space.lg,
                                vertical = UnifiedTokens.Space.sm
                            )
                    ) {
                        Text(
                            "Retry",
                            color = NuvioTheme.colors.textOnAccent,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
            else -> {
                // Health banner
                if (uiState.health.isNotEmpty()) {
                    // The banner is shown only when the health list is non-empty, so an empty list
                    // hides it entirely.
                    HealthBanner(health = uiState.health)
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                }

                val currentTab = CATEGORY_TABS[selectedTab]
                val catalogsToShow = if (currentTab == "All") {
                    // "All" flattens every category in map order. A catalog listed under two keys
                    // is emitted twice, so ids in the rendered list need not be unique.
                    uiState.catalogsByCategory.values.flatten()
                } else {
                    // Tab filtering is a case-insensitive substring match on the category key, so
                    // one category can appear under several tabs. For example, a key containing
                    // both "Anime" and "Shows" shows under both, and renaming a tab label changes
                    // which categories it picks up.
                    uiState.catalogsByCategory.filter { it.key.contains(currentTab, ignoreCase = true) }
                        .values.flatten()
                }
                val renderedCatalogIds = catalogsToShow.map { it.id }
                // Keyed on the id list, so this reruns only when the shown catalogs change. It
                // drops requesters for ids no longer shown and adds one for each new id, keeping
                // existing requesters so focus links stay stable.
                LaunchedEffect(renderedCatalogIds) {
                    val ids = renderedCatalogIds.toSet()
                    // Entries are pruned by key through the live keys view, which removes them
                    // from the map itself. A rebuilt map would break requesters that the list
                    // content already holds.
                    catalogRequesters.keys.removeAll { it !in ids }
                    ids.forEach { id ->
                        if (catalogRequesters[id] == null) {
                            catalogRequesters[id] = FocusRequester()
                        }
                    }
                }

                if (catalogsToShow.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "No catalogs in this category",
                            color = NuvioTheme.colors.textTertiary,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                        contentPadding = PaddingValues(bottom = UnifiedTokens.Space.xxl)
                    ) {
                        // The state delegate is passed rather than its value, so the list can read
                        // fresh ui state inside its own scope.
                        catalogListContent(
                            catalogsToShow,
                            catalogRequesters,
                            tabRequesters,
                            viewModel,
                            uiStateDelegate,
                            selectedTabState,
                            this
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HealthBanner(health: List<String>) {
    // The banner counts as healthy only if one single line contains both the "TMDB✓" and "TVDB✓"
    // markers. If they are spread over separate lines, it shows the warning colours.
    val isHealthy = health.any { it.contains("TMDB✓", ignoreCase = true) && it.contains("TVDB✓", ignoreCase = true) }
    val bgColor = if (isHealthy) NuvioTheme.colors.success.copy(alpha = 0.15f) else NuvioTheme.colors.warning.copy(alpha = 0.15f)
    val textColor = if (isHealthy) NuvioTheme.colors.success else NuvioTheme.colors.warning

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(bgColor)
            .padding(UnifiedTokens.Space.sm)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // Each health line is rendered as its own text row, all in one colour chosen for the
            // whole banner.
            health.forEach { line ->
                Text(
                    text = line,
                    color = textColor,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
