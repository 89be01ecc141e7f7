/*
 * Shows a TV catalog manager driven by the view model's uiState: a header with Recommended, Reset
 * All and Refresh buttons, a row of category tabs, and a list of catalog cards filtered by the
 * selected tab. The selected tab and whether the dialog is open are saveable local state. The
 * screen wires focus requesters so every header button moves down to the selected tab and D-pad
 * focus stays inside the dialog while it is open. Recommended and Reset All both open one
 * confirmation dialog, which calls resetToRecommended, and focus returns to Reset All when it
 * closes. HealthBanner shows per-source status, and CatalogCard draws one row whose two toggles
 * report only through callbacks.
 */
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import com.valreren.app.data.catalog.SourceHealth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Icon
import com.valreren.app.data.catalog.CatalogDefinition

/**
 * Tab labels in display order. Position 0 is "All", which shows every catalog, and each other
 * label filters categories by name. A label's index is also its index into tabRequesters and the
 * value held in the selected-tab state, so reordering this list changes all three together.
 */
internal val CATEGORY_TABS = listOf(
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
    // The State object is kept alongside the delegated value because addCatalogItems receives the
    // State itself rather than a snapshot of uiState.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    // Survives configuration changes. The MutableIntState is handed to addCategoryTabs and
    // addCatalogItems, so they read and change the same value that selectedTab reads here.
    val selectedTabState = rememberSaveable { mutableIntStateOf(0) }
    var selectedTab by selectedTabState
    // Also saveable, so an open Reset confirmation is shown again after a configuration change.
    var showResetDialog by rememberSaveable { mutableStateOf(false) }

    // One requester per entry of CATEGORY_TABS, in the same order, so tabRequesters[selectedTab]
    // is always the selected tab's target.
    val tabRequesters = remember { CATEGORY_TABS.map { FocusRequester() } }
    // Targets for the header buttons on either side of Reset All, used by its left and right
    // links.
    val resetRecommendedRequester = remember { FocusRequester() }
    // A host's requester, when given, is the entry point: it lands on Reset All.
    val resetAllTriggerRequester = contentFocusRequester ?: remember { FocusRequester() }
    val refreshHealthRequester = remember { FocusRequester() }
    // A plain map keyed by catalog id, not snapshot state, so writing to it does not by itself
    // cause recomposition. The effect keyed on renderedCatalogIds below keeps it in step with the
    // shown list.
    val catalogRequesters = remember { mutableMapOf<String, FocusRequester>() }

    // Focus the Reset All button whenever the dialog is not shown.
    LaunchedEffect(showResetDialog) {
        // When the dialog closes, by confirm, cancel or dismiss, focus returns to the Reset All
        // button that opened it. The same thing also runs on first composition, so the screen
        // opens with focus on Reset All; embedded without a requester, the host decides instead.
        if (!showResetDialog && (!embedded || contentFocusRequester != null)) {
            resetAllTriggerRequester.requestFocusAfterFrames()
        }
    }

    // Reset All confirmation dialog
    if (showResetDialog) {
        // Focus and D-pad containment for the dialog buttons.
        val cancelFocusRequester = remember { FocusRequester() }
        val confirmFocusRequester = remember { FocusRequester() }
        // Keyed on Unit, this runs once each time the dialog enters composition. Every opening
        // therefore starts on Cancel, and a single select press closes the dialog without
        // resetting.
        LaunchedEffect(Unit) {
            cancelFocusRequester.requestFocusAfterFrames()
        }
        // Back or an outside click only hides the dialog. On this screen, the reset runs only from
        // the confirm button, which also closes the dialog and so triggers the refocus effect
        // above.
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
                            // These links trap the D-pad inside the dialog. Reset can only move
                            // left to Cancel, Cancel can only move right to Reset, and every other
                            // direction is cancelled, so focus cannot drift to the screen behind.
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
                            // Mirror of the Reset button's links; Cancel sits on the left edge of
                            // the pair.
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

    // The caller's modifier comes first, so it wraps this layout. Horizontal padding is smaller
    // when embedded.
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
            // Header buttons in order Recommended, Reset All, Refresh. Their left and right links
            // follow that order, and each one moves down to the selected tab.
            Row(
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
                verticalAlignment = Alignment.Top
            ) {
                // "Recommended" shortcut button in the header row
                Surface(
                    onClick = { showResetDialog = true },
                    modifier = Modifier
                        .focusRequester(resetRecommendedRequester)
                        .focusProperties {
                            // The selected tab is read when focus moves, so down follows the
                            // current selection; for example, with "Anime" selected it targets
                            // tabRequesters[4]. This button opens the same dialog as Reset All, so
                            // after confirming here focus still ends on Reset All, because the
                            // close effect always targets that button.
                            down = tabRequesters[selectedTab]
                            // No left link is set, so left from here uses the default focus
                            // search.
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
                            // Down enters the tab row at the selected tab, not at whichever tab is
                            // nearest on screen.
                            down = tabRequesters[selectedTab]
                            // Left and right point to the sibling buttons on either side in the
                            // same header row; up keeps the default focus search.
                            up = FocusRequester.Default
                            left = resetRecommendedRequester
                            right = refreshHealthRequester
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
                // Refresh only calls refreshHealth; it opens no dialog and changes no local state.
                Surface(
                    onClick = { viewModel.refreshHealth() },
                    modifier = Modifier
                        .focusRequester(refreshHealthRequester)
                        .focusProperties {
                            // No right link is set, so right from the last header button falls
                            // back to the default focus search.
                            down = tabRequesters[selectedTab]
                            left = resetAllTriggerRequester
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
            // The tab items share the selected-tab State with this screen and get the Reset All
            // requester, the same target used by the close effect and by a host's requester.
            addCategoryTabs(tabRequesters, selectedTabState, resetAllTriggerRequester)
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

        // Branches are checked in order, so loading hides any error, and the list shows only when
        // neither is set.
        when {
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
                    // uiState is a delegated property, so the null check above cannot smart-cast
                    // error to String here; the elvis gives Text a non-null value.
                    Text(
                        uiState.error ?: "Unknown error",
                        color = NuvioTheme.colors.error,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
                    // Retry calls loadCatalogs; what shows next depends on the state the view
                    // model emits.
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
                    // The banner and its spacer take space only when at least one source health
                    // entry exists.
                    HealthBanner(health = uiState.health)
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                }

                val currentTab = CATEGORY_TABS[selectedTab]
                val catalogsToShow = if (currentTab == "All") {
                    uiState.catalogsByCategory.values.flatten()
                } else {
                    // Every tab except All keeps each category whose key contains the tab label,
                    // ignoring case, and flattens the matches in map iteration order. For example,
                    // tab "Movies" keeps the keys "Movies" and "anime movies" but not "Film". All
                    // flattens every category.
                    uiState.catalogsByCategory.filter { it.key.contains(currentTab, ignoreCase = true) }
                        .values.flatten()
                }
                val renderedCatalogIds = catalogsToShow.map { it.id }
                // The effect is keyed on the list's contents, and List equality compares elements.
                // It reruns only when the ids or their order change, not on every recomposition
                // that builds a new list.
                LaunchedEffect(renderedCatalogIds) {
                    val ids = renderedCatalogIds.toSet()
                    // Drops requesters for catalogs no longer shown and adds one for each new id.
                    // For example, ids [a, b, c] followed by [b, d] keeps b's existing requester,
                    // removes a and c, and creates one for d.
                    catalogRequesters.keys.removeAll { it !in ids }
                    ids.forEach { id ->
                        if (catalogRequesters[id] == null) {
                            catalogRequesters[id] = FocusRequester()
                        }
                    }
                }

                // The list is empty both when no category key matches the tab and when the
                // matching categories hold no catalogs.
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
                    // Created inside this branch, so the scroll position is lost whenever the list
                    // leaves composition, such as while a tab shows the empty message. Between two
                    // non-empty tabs the same state is kept, so the scroll position carries over.
                    val catalogListState = rememberLazyListState()
                    // A card the list has not laid out holds no focus target, so a link to it would
                    // take no focus; without the link the list's own focus search brings it in.
                    val laidOutCatalogIds by remember { derivedStateOf { catalogListState.layoutInfo.visibleItemsInfo.map { it.key }.toSet() } }
                    // The derived set above is recomputed from layoutInfo but only changes when
                    // the set of visible item keys changes, not on every scroll offset.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = catalogListState,
                        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                        contentPadding = PaddingValues(bottom = UnifiedTokens.Space.xxl)
                    ) {
                        // addCatalogItems receives the laid-out key set together with the
                        // requester map, the tab requesters, the view model, the uiState State and
                        // the selected-tab State.
                        addCatalogItems(
                            catalogsToShow,
                            catalogRequesters,
                            tabRequesters,
                            viewModel,
                            uiStateDelegate,
                            selectedTabState,
                            laidOutCatalogIds,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Embedded variant: a no-op back action, the smaller embedded padding and the default
 * hiltViewModel view model. Without contentFocusRequester, the opening focus request is skipped,
 * so the host must move focus in.
 */
@Composable
fun CatalogManagerEmbeddedScreen(
    contentFocusRequester: FocusRequester? = null
) {
    CatalogManagerScreen(
        onBack = {},
        embedded = true,
        contentFocusRequester = contentFocusRequester
    )
}

// Shows at most eight sources, each with a status-colored dot.
@Composable
private fun HealthBanner(health: List<SourceHealth>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(NuvioTheme.colors.backgroundCard)
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the first eight entries, in list order, are drawn; with twelve sources, the last
        // four are not shown. Status "ok" maps to success, "degraded" to warning, and any other
        // string, including an unknown one, to the error colour.
        health.take(8).forEach { source ->
            val color = when (source.status) {
                "ok" -> NuvioTheme.colors.success
                "degraded" -> NuvioTheme.colors.warning
                else -> NuvioTheme.colors.error
            }
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 8dp dot tinted by status, followed by the source name.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(color)
                )
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.xxs))
                Text(
                    text = source.source,
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Draws one catalog row: an enable toggle, a type badge, the name and source, an optional Home
 * icon and a Home toggle. It keeps no toggle state of its own; both toggles only call their
 * callbacks, and the row changes when the caller passes new isEnabled and isShowInHome values.
 */
@Composable
internal fun CatalogCard(
    catalog: CatalogDefinition,
    isEnabled: Boolean,
    isShowInHome: Boolean,
    focusRequester: FocusRequester,
    upRequester: FocusRequester,
    downRequester: FocusRequester,
    onToggleEnabled: () -> Unit,
    onToggleShowInHome: () -> Unit
) {
    // Each card owns two focusable surfaces (enable toggle, Home toggle). Left/right move
    // within the card, up/down move between cards.
    val showInHomeRequester = remember { FocusRequester() }

    // Matching lowercases the type first, so "Movie" and "MOVIE" both get the movie colour;
    // unlisted types use the tertiary text colour.
    val typeColor = when (catalog.type.lowercase()) {
        "movie" -> Color(0xFFCF6679)
        "series" -> Color(0xFF42A5F5)
        "anime" -> Color(0xFFAB47BC)
        else -> NuvioTheme.colors.textTertiary
    }

    // An unlisted type shows its first character in upper case, so "channel" gives "C", and an
    // empty type gives "?".
    val typeBadge = when (catalog.type.lowercase()) {
        "movie" -> "M"
        "series" -> "S"
        "anime" -> "A"
        else -> catalog.type.firstOrNull()?.uppercase() ?: "?"
    }

    // A disabled card uses the same card colour at half alpha.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
            .background(
                if (isEnabled) NuvioTheme.colors.backgroundCard
                else NuvioTheme.colors.backgroundCard.copy(alpha = 0.5f)
            )
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Enable/Disable toggle
        val enableToggleShape = RoundedCornerShape(UnifiedTokens.Radius.xs)
        val enableToggleBg = if (isEnabled) NuvioTheme.colors.accent.copy(alpha = 0.2f) else NuvioTheme.colors.background.copy(alpha = 0.5f)
        // The toggle's fill comes from this modifier, not from the Surface colours. Those are
        // transparent for both focused and unfocused states, so focus does not change the fill.
        val enableToggleFinalModifier = Modifier
            .background(enableToggleBg)
        // The caller's focusRequester sits on the enable toggle, so any move that targets this
        // card lands here, not on the Home toggle.
        Surface(
            onClick = { onToggleEnabled() },
            modifier = Modifier
                .focusRequester(focusRequester)
                .focusProperties { 
                    // Left is cancelled, so focus cannot leave the card at its left edge; right
                    // steps to this card's Home toggle.
                    left = FocusRequester.Cancel 
                    right = showInHomeRequester
                    // Both toggles use the same up and down targets from the caller, so a vertical
                    // move from the Home toggle goes to that single target, not to a Home toggle
                    // in the next row.
                    this.up = upRequester; this.down = downRequester 
                }
                .size(48.dp)
                .clip(enableToggleShape)
                .then(enableToggleFinalModifier),
            colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = Color.Transparent)
        ) {
            Icon(
                imageVector = if (isEnabled) Icons.Default.Check else Icons.Default.Close,
                contentDescription = if (isEnabled) "Enabled" else "Disabled",
                modifier = Modifier.size(24.dp),
                tint = if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.textDisabled
            )
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

        // Type badge
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
                .background(typeColor.copy(alpha = if (isEnabled) 0.2f else 0.1f)),
            contentAlignment = Alignment.Center
        ) {
            // When disabled, the badge text fades to 0.4 alpha and its fill drops from 0.2 to 0.1.
            Text(
                text = typeBadge,
                color = if (isEnabled) typeColor else typeColor.copy(alpha = 0.4f),
                fontSize = UnifiedTokens.Type.caption,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

        // Catalog info
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = catalog.name,
                color = if (isEnabled) NuvioTheme.colors.textPrimary else NuvioTheme.colors.textTertiary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The source line is omitted for an empty source. Otherwise only its first character
            // is upper-cased, so "addon" shows as "Addon".
            if (catalog.source.isNotEmpty()) {
                Text(
                    text = catalog.source.replaceFirstChar { it.uppercase() },
                    color = if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.5f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))

        // Show in Home indicator
        if (isShowInHome) {
            // A static, non-focusable Home icon, shown in addition to the toggle's own label
            // whenever isShowInHome is set.
            Icon(
                imageVector = Icons.Default.Home,
                contentDescription = "On Home",
                modifier = Modifier.size(20.dp),
                tint = if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
            )
            Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))
        }

        val actionShape = RoundedCornerShape(UnifiedTokens.Radius.xs)
        // The Home toggle's fill is an accent tint at 0.15 when the catalog is on Home and
        // enabled, 0.07 when it is on Home but disabled, and the plain card colour otherwise.
        val actionBg = if (isShowInHome) {
            NuvioTheme.colors.accent.copy(alpha = if (isEnabled) 0.15f else 0.07f)
        } else NuvioTheme.colors.backgroundCard
        // The background comes before the padding, so the fill covers the padded area of the
        // button.
        val showHomeFinalModifier = Modifier
            .background(actionBg)
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs)
        Surface(
            onClick = { onToggleShowInHome() },
            modifier = Modifier
                .focusRequester(showInHomeRequester)
                .focusProperties { 
                    // Left returns to this card's enable toggle; right is cancelled at the row's
                    // end.
                    left = focusRequester
                    right = FocusRequester.Cancel 
                    this.up = upRequester; this.down = downRequester 
                }
                .clip(actionShape)
                .then(showHomeFinalModifier),
            colors = ClickableSurfaceDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = Color.Transparent)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and the label follow one colour rule: accent when on Home, tertiary
                // when hidden, each at 0.4 alpha when the catalog is disabled.
                Icon(
                    imageVector = if (isShowInHome) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                    contentDescription = if (isShowInHome) "On Home" else "Hidden",
                    modifier = Modifier.size(16.dp),
                    tint = if (isShowInHome) {
                        if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
                    } else {
                        if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.4f)
                    }
                )
                Spacer(modifier = Modifier.width(UnifiedTokens.Space.xs))
                Text(
                    text = if (isShowInHome) "On Home" else "Hidden",
                    color = if (isShowInHome) {
                        if (isEnabled) NuvioTheme.colors.accent else NuvioTheme.colors.accent.copy(alpha = 0.4f)
                    } else {
                        if (isEnabled) NuvioTheme.colors.textTertiary else NuvioTheme.colors.textTertiary.copy(alpha = 0.4f)
                    },
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
