/*
 * Shows the TV settings page: a rail of categories on the left and, on the right, the panel for
 * whichever category holds the selection. Focus on the rail selects a category, and the right and
 * left keys move focus between the rail and the panel. Focus moves come from two counters, one for
 * the rail and one for the panel, that callers bump; an effect keyed on each counter performs the
 * focus request a few frames later. The shared TV focus controller records which zone is active,
 * and the panel is only handed a focus requester when the detail zone is active. Most categories
 * embed another screen, while Home Rows, Profiles, Advanced and About are built here.
 */
package com.valreren.app.ui.screens.settings

import android.os.Build
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Api
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Text
import com.valreren.app.data.addon.CatalogEntry
import com.valreren.app.data.addon.catalogDisableKey
import com.valreren.app.data.addon.catalogKey
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.performance.RecompositionTracker
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.screens.addons.AddonsScreen
import com.valreren.app.ui.screens.addons.AddonsViewModel
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel
import com.valreren.app.ui.screens.catalog.CatalogManagerEmbeddedScreen
import com.valreren.app.ui.screens.profiles.ProfileViewModel
import com.valreren.app.ui.settings.dashboard.DashboardEditor
import com.valreren.app.ui.settings.dashboard.DashboardRowUi
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Pause before a queued focus request is issued, used both for the first rail focus and after a
 * category change. It gives the rail and the new panel time to compose before focus is requested.
 */
private const val SETTINGS_FOCUS_DELAY_MS = 80L
private val CategoryRailWidth = UnifiedTokens.Layout.settingsRailWidth
private val RailSpacing = UnifiedTokens.Space.xxs
private val ContentSpacing = UnifiedTokens.Space.sm

@Composable
fun SettingsScreen(
    navController: NavHostController,
    modifier: Modifier = Modifier,
) {
    // Remembered so that the chrome registration and the rail container share one requester
    // instance across recompositions.
    val railRequester = remember { FocusRequester() }
    // Registers the rail container as this screen's content target, with the map keyed "settings"
    // pointing at the same requester. The map is remembered so that a new map instance is not
    // passed on every recomposition.
    RegisterChromeFocus(
        contentFocusRequester = railRequester,
        entryFocusRequesterMap = remember { mapOf("settings" to railRequester) },
    )

    // Page padding is set here, so SettingsPageContent fills whatever space it is given.
    SettingsGradientBackground(modifier = modifier.fillMaxSize()) {
        SettingsPageContent(
            navController = navController,
            railContainerFocusRequester = railRequester,
            modifier = Modifier.padding(
                start = UnifiedTokens.Space.xxl,
                top = UnifiedTokens.Space.lg,
                end = UnifiedTokens.Space.xxxl,
                bottom = UnifiedTokens.Space.xl,
            ),
        )
    }
}

/**
 * Owns the selected category and both focus counters, and passes callbacks down that change them.
 * Neither child changes focus on its own: each one reports a key press or a focus change, and the
 * effects here decide where focus goes.
 */
@Composable
internal fun SettingsPageContent(
    navController: NavHostController,
    railContainerFocusRequester: FocusRequester,
    modifier: Modifier = Modifier,
) {
    RecompositionTracker(name = "SettingsPageContent")
    // Uses the enum's declaration order, so the rail order and every index below follow that
    // order.
    val categories = remember { SettingsCategory.entries.toList() }
    // Saved across configuration changes, so the selection survives recreation. It is an index,
    // not an enum value.
    var selectedCategoryIndex by rememberSaveable { mutableIntStateOf(0) }
    // Falls back to ADDONS when the saved index is outside the list, so the panel always has a
    // category to show.
    val selectedCategory = categories.getOrElse(selectedCategoryIndex) { SettingsCategory.ADDONS }
    val tvFocus = LocalTvFocusController.current
    // A value of 0 means no request has been made yet. Each increment asks for one more focus
    // move, even when the selected category stays the same.
    var pendingRailFocusRequestId by remember { mutableLongStateOf(0L) }
    var pendingContentFocusRequestId by remember { mutableLongStateOf(0L) }
    // Read during composition. Effects capture the value from the composition they launched in,
    // not the zone at the moment they run.
    val allowDetailAutofocus = tvFocus?.activeZone == TvFocusZone.SettingsDetail

    // One requester per category, created once. The rail items are attached to these, so focus can
    // be sent to the selected row by its category.
    val railFocusRequesters = remember {
        categories.associateWith { FocusRequester() }
    }
    val railListState = rememberLazyListState()
    val detailFocusRequester = remember { FocusRequester() }

    // Queues the first rail focus one delay after entry. This is the only thing that moves the
    // rail counter off 0 without user input.
    LaunchedEffect(Unit) {
        delay(SETTINGS_FOCUS_DELAY_MS)
        pendingRailFocusRequestId += 1L
    }
    // Also keyed on the index, so a category change after the first request focuses the new row
    // too. Before the first bump the guard keeps it from taking focus at composition.
    LaunchedEffect(pendingRailFocusRequestId, selectedCategoryIndex) {
        if (pendingRailFocusRequestId == 0L) return@LaunchedEffect
        railFocusRequesters[selectedCategory]?.requestFocusAfterFrames()
    }
    // Keeps the selected row scrolled into view. It queues panel focus only when the detail zone
    // was already active when this selection was composed. For example, a selection made by moving
    // through the rail while the rail zone is active only scrolls.
    LaunchedEffect(selectedCategoryIndex) {
        railListState.animateScrollToItem(selectedCategoryIndex)
        if (!allowDetailAutofocus) return@LaunchedEffect
        delay(SETTINGS_FOCUS_DELAY_MS)
        pendingContentFocusRequestId += 1L
    }
    // Focus moves into the detail panel only when the id has been bumped and the focus controller
    // says the detail zone is active. The category is a key so that a new panel's requester is
    // used once it is composed. The zone is no key: focus a panel's own control takes (a phone's
    // change to confirm) makes the zone the detail's, and must not be sent to its first control.
    LaunchedEffect(pendingContentFocusRequestId, selectedCategory) {
        if (pendingContentFocusRequestId == 0L || !allowDetailAutofocus) return@LaunchedEffect
        detailFocusRequester.requestFocusAfterFrames()
    }

    // Title, a spacer, then a row with the fixed-width rail and the panel taking the remaining
    // width.
    Column(modifier = modifier.fillMaxSize()) {
        Text(
            text = "Settings",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.display,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxl),
            verticalAlignment = Alignment.Top,
        ) {
            // The rail reports focus changes and key presses. The three callbacks translate them
            // into selection changes, zone changes on the controller and counter bumps.
            SettingsCategoryList(
                categories = categories,
                selectedCategory = selectedCategory,
                railFocusRequesters = railFocusRequesters,
                railListState = railListState,
                railContainerFocusRequester = railContainerFocusRequester,
                onCategoryFocused = { category ->
                    selectedCategoryIndex = categories.indexOf(category)
                    tvFocus?.enterSettingsCategory()
                    tvFocus?.recordSettingsCategory(category.name)
                },
                onMoveToDetail = {
                    tvFocus?.enterSettingsDetail()
                    tvFocus?.recordSettingsCategory(selectedCategory.name)
                    pendingContentFocusRequestId += 1L
                },
                onContainerFocused = {
                    pendingRailFocusRequestId += 1L
                },
                modifier = Modifier
                    .width(CategoryRailWidth)
                    .fillMaxHeight(),
            )

            // pendingFocusId is handed on to the category content alongside the requester.
            SettingsDetailPanel(
                category = selectedCategory,
                navController = navController,
                detailFocusRequester = detailFocusRequester,
                pendingFocusId = pendingContentFocusRequestId,
                allowAutofocus = allowDetailAutofocus,
                onMoveToRail = {
                    tvFocus?.enterSettingsCategory()
                    pendingRailFocusRequestId += 1L
                },
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            )
        }
    }
}

/**
 * A lazy column of category rows that tracks whether any row holds focus and claims the right key.
 * Each row gets its category's requester, so the page can aim focus at a single row.
 */
@Composable
private fun SettingsCategoryList(
    categories: List<SettingsCategory>,
    selectedCategory: SettingsCategory,
    railFocusRequesters: Map<SettingsCategory, FocusRequester>,
    railListState: LazyListState,
    railContainerFocusRequester: FocusRequester,
    onCategoryFocused: (SettingsCategory) -> Unit,
    onMoveToDetail: () -> Unit,
    onContainerFocused: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val selectedIndex = categories.indexOf(selectedCategory)
    LaunchedEffect(selectedIndex) {
    }
    // Remembers the last focus state seen, so the change handler can tell a real entry from a move
    // between rows.
    var railHadFocus by remember { mutableStateOf(false) }

    LazyColumn(
        modifier = modifier
            .focusRequester(railContainerFocusRequester)
            .fillMaxSize()
            .onFocusChanged { state ->
                val justGainedFocus = !railHadFocus && state.hasFocus
                railHadFocus = state.hasFocus
                if (justGainedFocus) {
                    onContainerFocused()
                }
            }
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
                    onMoveToDetail()
                    true
                } else {
                    false
                }
            }
            .focusGroup()
            // Focus that falls back into the rail (a detail control gone from under it) returns to
            // the category it left, not to the first row the rail has laid out
            .focusRestorer(),
        state = railListState,
        verticalArrangement = Arrangement.spacedBy(RailSpacing),
    ) {
        // Keys are the enum names, so each row keeps its state and position identity even if the
        // list were reordered.
        items(
            items = categories,
            key = { it.name },
        ) { category ->
            SettingsCategoryListItem(
                category = category,
                isSelected = category == selectedCategory,
                focusRequester = railFocusRequesters.getValue(category),
                onFocused = { onCategoryFocused(category) },
                onMoveToDetail = onMoveToDetail,
            )
        }
    }
}

/**
 * A focus group around the category content. It sends left presses back to the rail and marks the
 * detail zone active whenever anything inside holds focus.
 */
@Composable
private fun SettingsDetailPanel(
    category: SettingsCategory,
    navController: NavHostController,
    detailFocusRequester: FocusRequester,
    pendingFocusId: Long,
    allowAutofocus: Boolean,
    onMoveToRail: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tvFocus = LocalTvFocusController.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .focusGroup()
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                    onMoveToRail()
                    true
                } else {
                    false
                }
            }
            .onFocusChanged { state ->
                if (state.hasFocus && tvFocus != null) {
                    tvFocus.enterSettingsDetail()
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        SettingsCategoryContent(
            category = category,
            navController = navController,
            detailFocusRequester = detailFocusRequester,
            pendingFocusId = pendingFocusId,
            allowAutofocus = allowAutofocus,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * A scrolling column with the category label over the chosen category's content. Only the first
 * control of each category receives the detail requester.
 */
@Composable
private fun SettingsCategoryContent(
    category: SettingsCategory,
    navController: NavHostController,
    detailFocusRequester: FocusRequester,
    pendingFocusId: Long,
    allowAutofocus: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = category.label,
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.sectionTitle,
            fontWeight = FontWeight.Bold,
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

        // Null unless the detail zone is active. With a null requester, embedded screens attach
        // nothing, so a category shown while the rail has focus cannot pull focus out of the rail.
        val firstContentRequester = detailFocusRequester.takeIf { allowAutofocus }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart,
        ) {
            when (category) {
                SettingsCategory.ADDONS -> AddonsScreen(
                    navController = navController,
                    embedded = true,
                    title = "Addons",
                    modifier = Modifier.fillMaxWidth(),
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.CATALOGS -> CatalogManagerEmbeddedScreen(
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.HOME_ROWS -> {
                    // Both view models are obtained only while this branch is composed. The
                    // catalog list below is rebuilt from the addon state each time either addon
                    // list changes.
                    val orderViewModel: CatalogOrderViewModel = hiltViewModel()
                    val addonsViewModel: AddonsViewModel = hiltViewModel()
                    val addonsState by addonsViewModel.uiState.collectAsStateWithLifecycle()
                    val orderState by orderViewModel.uiState.collectAsStateWithLifecycle()
                    // The catalogs of the enabled addons, in the order Home lists their rows.
                    LaunchedEffect(addonsState.systemAddons, addonsState.userAddons) {
                        // Addon lists are combined with system addons first. distinctBy keeps the
                        // first entry per id, so a system addon wins over a user addon with the
                        // same id. Disabled addons are dropped, and the rest are ordered by
                        // descending priority, with the sort keeping list order for ties. Catalogs
                        // that need a search are skipped, and a blank catalog name falls back to
                        // its id.
                        orderViewModel.setCatalogs(
                            (addonsState.systemAddons + addonsState.userAddons).distinctBy { it.id }
                                .filter { it.isEnabled }.sortedByDescending { it.priority }
                                .flatMap { addon ->
                                    addon.manifest?.catalogs.orEmpty()
                                        .filter { !it.needsSearch }
                                        .map { catalog ->
                                        CatalogEntry(
                                            key = catalogKey(addon.id, catalog.type, catalog.id),
                                            disableKey = catalogDisableKey(addon.id, catalog.type, catalog.id),
                                            catalogName = catalog.name.ifBlank { catalog.id },
                                            addonName = addon.manifest?.name ?: addon.id,
                                            addonId = addon.id,
                                            type = catalog.type,
                                            catalogId = catalog.id,
                                        )
                                    }
                                },
                        )
                    }
                    // Captured once per composition. The index-based callbacks below look up rows
                    // in this same list, so an index from the editor maps to the row it was built
                    // from.
                    val items = orderState.items
                    DashboardEditor(
                        rows = items.map { DashboardRowUi(it.key, it.catalogName, it.addonName, !it.isDisabled) },
                        onMoveUp = { orderViewModel.moveUp(items[it].key) },
                        onMoveDown = { orderViewModel.moveDown(items[it].key) },
                        onToggle = { index, _ -> orderViewModel.toggleCatalogEnabled(items[index].disableKey) },
                        contentFocusRequester = firstContentRequester,
                    )
                }
                SettingsCategory.PLAYBACK -> PlaybackSettingsScreen(
                    modifier = Modifier.fillMaxWidth(),
                    embedded = true,
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.SOURCE_PREFS -> SourcePreferencesScreen(
                    onBack = remember { {} },
                    embedded = true,
                    contentFocusRequester = firstContentRequester,
                    modifier = Modifier.fillMaxWidth(),
                )
                SettingsCategory.SUBTITLES -> SubtitleStyleSettingsScreen(
                    modifier = Modifier.fillMaxWidth(),
                    embedded = true,
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.DEBRID -> DebridServicesScreen(
                    onBack = remember { {} },
                    embedded = true,
                    modifier = Modifier.fillMaxWidth(),
                    contentFocusRequester = firstContentRequester,
                    onOpenCloudManager = { navController.navigate(Screen.CloudManager.route) },
                )
                SettingsCategory.AIOSTREAMS -> AIOStreamsEmbeddedScreen(
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.TRAKT -> TraktServicesScreen(
                    onBack = remember { {} },
                    embedded = true,
                    modifier = Modifier.fillMaxWidth(),
                    contentFocusRequester = firstContentRequester,
                )
                SettingsCategory.TMDB -> TmdbSettingsScreen(
                    navController = navController,
                    embedded = true,
                    contentFocusRequester = firstContentRequester,
                )
                // The first row opens profile management and takes the panel focus. One row per
                // profile follows, and each opens that profile's detail route by id.
                SettingsCategory.PROFILES -> Column(
                    verticalArrangement = Arrangement.spacedBy(ContentSpacing),
                ) {
                    SettingsContentActionRow(
                        title = "Manage Profiles",
                        icon = Icons.Default.Person,
                        onClick = { navController.navigate("profiles") },
                        focusRequester = firstContentRequester,
                    )
                    // Collected with lifecycle awareness, so the list is refreshed while this
                    // category is shown. Kids profiles get a "Kids" description.
                    val profileList by hiltViewModel<ProfileViewModel>().profileListState.collectAsStateWithLifecycle()
                    profileList.profiles.forEach { profile ->
                        SettingsContentActionRow(
                            title = "${profile.avatar}  ${profile.name}",
                            icon = Icons.Default.Person,
                            description = if (profile.isKidsProfile) "Kids" else null,
                            onClick = { navController.navigate("profile-detail/${profile.id}") },
                        )
                    }
                }
                SettingsCategory.ADVANCED -> {
                    val context = LocalContext.current
                    // Saveable state, so a pending confirmation and the last results survive
                    // configuration changes while this category is shown.
                    var confirmClearCache by rememberSaveable { mutableStateOf(false) }
                    var cacheStatus by rememberSaveable { mutableStateOf<String?>(null) }
                    val settingsViewModel: SettingsViewModel = hiltViewModel()
                    // Tied to this branch's composition. Leaving the category cancels any backup
                    // or restore still running in it.
                    val scope = rememberCoroutineScope()
                    // In the app's own files, which Clear Cache leaves alone.
                    val backupFile = remember { File(context.filesDir, "valreren-backup.json") }
                    var backupStatus by rememberSaveable { mutableStateOf<String?>(null) }
                    var restoreStatus by rememberSaveable { mutableStateOf<String?>(null) }
                    // One row asks and then confirms, so the focused row stays in the composition
                    // (a focused row that leaves it sends focus to the rail's first category, which
                    // selects that category). Cancel hands focus back to that row before it goes.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(ContentSpacing),
                    ) {
                        if (confirmClearCache) {
                            Text(
                                text = "Clear temporary app cache? This will not remove accounts or settings.",
                                color = NuvioTheme.colors.textSecondary,
                                fontSize = UnifiedTokens.Type.body,
                            )
                        }
                        // The same row serves both states and keeps the panel requester. A first
                        // press switches to confirm mode. A second press clears the caches,
                        // records the status, then switches back.
                        SettingsContentActionRow(
                            title = if (confirmClearCache) "Confirm Clear Cache" else "Clear Cache",
                            icon = Icons.Default.Delete,
                            description = if (confirmClearCache) "Temporary files only" else cacheStatus ?: "Free up space",
                            onClick = {
                                if (confirmClearCache) {
                                    // External cache may be missing, in which case only the
                                    // internal cache is cleared. The status reflects only whether
                                    // either call threw.
                                    val cleared = runCatching {
                                        context.cacheDir.deleteRecursively()
                                        context.externalCacheDir?.deleteRecursively()
                                    }.isSuccess
                                    cacheStatus = if (cleared) "Cache cleared" else "Unable to clear cache"
                                }
                                confirmClearCache = !confirmClearCache
                            },
                            focusRequester = firstContentRequester,
                            showChevron = !confirmClearCache,
                        )
                        if (confirmClearCache) {
                            // Shown only while confirming and without a requester of its own. It
                            // sends focus to the clear row (when a requester was given) before
                            // leaving confirm mode.
                            SettingsContentActionRow(
                                title = "Cancel",
                                icon = Icons.Default.Settings,
                                onClick = {
                                    firstContentRequester?.requestFocus()
                                    confirmClearCache = false
                                },
                                showChevron = false,
                            )
                        }
                        SettingsContentActionRow(
                            title = "Back Up",
                            icon = Icons.Default.Backup,
                            description = backupStatus ?: "Profiles, watchlists, progress and settings",
                            onClick = {
                                scope.launch {
                                    // Runs on the composition scope, and the status text replaces
                                    // the row description once the result arrives.
                                    val saved = settingsViewModel.createBackup(backupFile).isSuccess
                                    backupStatus = if (saved) "Backup saved" else "Unable to back up"
                                }
                            },
                        )
                        SettingsContentActionRow(
                            title = "Restore Backup",
                            icon = Icons.Default.Restore,
                            description = restoreStatus ?: "Bring back the last backup",
                            onClick = {
                                scope.launch {
                                    // Uses the same file the Back Up row writes. With no earlier
                                    // backup, the outcome depends on the view model's result and
                                    // is shown as the status.
                                    val restored = settingsViewModel.restoreBackup(backupFile).isSuccess
                                    restoreStatus = if (restored) "Backup restored" else "Unable to restore backup"
                                }
                            },
                        )
                    }
                }
                // Read-only rows, of which only the first takes the panel requester.
                SettingsCategory.ABOUT -> DiagnosticsContent(
                    contentFocusRequester = firstContentRequester,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * A column of disabled, chevron-free rows showing version, package, memory, OS level and device.
 * Every value is read during composition, so it only updates when this recomposes.
 */
@Composable
private fun DiagnosticsContent(
    contentFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val runtime = Runtime.getRuntime()
    // Heap bytes in use converted to whole megabytes by integer division, which truncates. For
    // example, a 256 MB total with 96 MB free shows 160.
    val usedMem = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
    val maxMem = runtime.maxMemory() / (1024 * 1024)
    // Any failure to look up this app's own package leaves this null, and the Version row then
    // shows "Unknown".
    val pkgInfo = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(ContentSpacing),
    ) {
        SettingsContentActionRow(title = "Version", icon = Icons.Default.Info, description = pkgInfo?.versionName ?: "Unknown", onClick = {}, enabled = false, showChevron = false)
        SettingsContentActionRow(title = "Package", icon = Icons.Default.Api, description = context.packageName, onClick = {}, enabled = false, showChevron = false)
        SettingsContentActionRow(title = "Memory Used", icon = Icons.Default.Settings, description = "${usedMem} MB / ${maxMem} MB", onClick = {}, enabled = false, showChevron = false)
        SettingsContentActionRow(
            title = "OS",
            icon = Icons.Default.Api,
            description = run {
                // The first matching threshold names the release, so SDK 32 falls under 31 and
                // shows "Android 12 (SDK 32)". Below 31 the name is built from the SDK number
                // itself.
                val sdk = Build.VERSION.SDK_INT
                val name = when {
                    sdk >= 35 -> "Android 15"
                    sdk >= 34 -> "Android 14"
                    sdk >= 33 -> "Android 13"
                    sdk >= 31 -> "Android 12"
                    else -> "Android $sdk"
                }
                "$name (SDK $sdk)"
            },
            onClick = {},
            enabled = false,
            showChevron = false,
        )
        // Manufacturer and model come straight from the build properties, joined by a space.
        SettingsContentActionRow(title = "Device", icon = Icons.Default.Settings, description = "${Build.MANUFACTURER} ${Build.MODEL}", onClick = {}, enabled = false, showChevron = false)
    }
}
