/*
 * Renders the TV addons settings pane. It shows a header, a row of three action buttons and, when
 * no panel is open, a tab row. Below them it shows one body picked from the view model's UI state:
 * a pending phone change, one of two QR panels, the URL input, another tab's content, a loading
 * placeholder, an empty state, or the installed list. Button handlers call the view model, and
 * those whose button will vanish also store in focusNext the requester that should take focus
 * back. That happens once focus has left the pane and the target can show. AddonsList links each
 * row's UP/DOWN to a neighbouring row only while that row is laid out, and each AddonRow sends
 * RIGHT to its own Refresh button.
 */
package com.valreren.app.ui.screens.addons

import android.graphics.Bitmap
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.ui.focus.tv.rememberBringIntoViewRequester
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * When embedded, the pane drops its outer padding and the action buttons get transparent
 * containers. A caller-supplied contentFocusRequester is attached to the first action, so the
 * caller can move focus into the pane through it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AddonsScreen(
    @Suppress("UNUSED_PARAMETER") navController: NavHostController,
    viewModel: AddonsViewModel = hiltViewModel(),
    embedded: Boolean = false,
    title: String = "Addons",
    modifier: Modifier = Modifier,
    contentFocusRequester: FocusRequester? = null,
) {
    // Each new UI state recomposes the whole pane, and collection follows the lifecycle.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // If the caller passed a requester, the "+ Add Addon URL" button uses that one instead of a
    // local one.
    val firstActionRequester = contentFocusRequester ?: remember { FocusRequester() }
    val phoneActionRequester = remember { FocusRequester() }
    val tabRequester = remember { FocusRequester() }
    val listRequester = remember { FocusRequester() }
    // Attached only to the Stop button of the Configure by Phone panel. Both Confirm and Reject of
    // a phone change name it as the next focus target.
    val stopRequester = remember { FocusRequester() }
    // The tabs stand over the lists, not over the phone and URL panels; DOWN from the actions enters them.
    val tabsShown = !uiState.isQrModeActive && !uiState.isAddonUrlQrActive && !uiState.showUrlInput && !uiState.showManifestDetails
    // distinctBy keeps the first entry for each id, and system addons come first, so a system
    // addon hides a user addon with the same id. Example: system [a], user [a, b] gives [a
    // (system), b]. Recomputed only when either list changes.
    val addons = remember(uiState.systemAddons, uiState.userAddons) {
        (uiState.systemAddons + uiState.userAddons).distinctBy { it.id }
    }

    // A button that closes its panel or row goes with it, and focus falls out of the pane to the
    // rail: the control that follows takes it back once it shows (Stop when a phone's change is
    // settled, the list when a panel closes or a row goes). A failed install or removal keeps its
    // button, so nothing follows.
    var focusNext by remember { mutableStateOf<FocusRequester?>(null) }
    // True while the pane column or any control inside it holds focus, because it tracks hasFocus
    // rather than isFocused.
    var paneFocused by remember { mutableStateOf(false) }
    // Restarts whenever a key changes, so a target that could not take focus yet is retried later.
    // Example: Cancel in the URL input sets focusNext to the list, then hideUrlInput closes the
    // panel and focus leaves the pane. Now paneFocused is false and tabsShown is true, so the list
    // is asked for focus and the target is cleared.
    LaunchedEffect(focusNext, paneFocused, tabsShown, uiState.pendingQrChange) {
        // Nothing waits for focus, so there is nothing to do.
        val next = focusNext ?: return@LaunchedEffect
        // The list is only a valid target once the tabs, and so the list body, are back. A pending
        // phone change keeps the target waiting, because its panel takes focus for Confirm.
        if (!paneFocused && uiState.pendingQrChange == null && (next != listRequester || tabsShown)) {
            requestFocusAfterFrames(next)
            // Cleared only after the request, so one button press moves focus at most once.
            focusNext = null
        }
    }
    // A failed install or removal leaves its button on screen. Clearing the target stops a later,
    // unrelated loss of pane focus from pulling focus into the list.
    LaunchedEffect(uiState.installError, uiState.removeError) {
        if (uiState.installError != null || uiState.removeError != null) focusNext = null
    }

    // Only a standalone screen claims focus on its own; embedded, the caller decides, for example
    // through contentFocusRequester.
    if (!embedded) {
        // Keyed on Unit, so it runs once each time the screen enters composition.
        LaunchedEffect(Unit) {
            requestFocusAfterFrames(firstActionRequester)
        }
    }

    // The phone, URL and change panels can be taller than the pane left below the actions (a QR
    // code is), and so can a list's row: the pane scrolls, so the focused control comes into view.
    // A list is given the pane's height and scrolls itself within it. Both scroll just far enough
    // to show the focused control: a TV's default spec pulls it to a pivot line, which for a list
    // nested in the pane's scroll sent its first rows back out of view.
    val panelScroll = rememberScrollState()
    // Starts at 0.dp, so until the pane's first measurement each list box has zero height.
    var paneHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // The pane scrolls vertically, which gives its children unbounded height. A lazy list cannot
    // be measured that way, so each list body gets a fixed height equal to the pane's measured
    // height.
    val listHeight = Modifier.height(paneHeight)
    // Remembered so the same spec instance is provided across recompositions; the empty object
    // uses the interface's default methods.
    CompositionLocalProvider(LocalBringIntoViewSpec provides remember { object : BringIntoViewSpec {} }) {
        // onSizeChanged sits before verticalScroll, so it reports the visible pane, not the
        // scrolled content. The padding sits after it, so the padding scrolls with the content.
        Column(
            modifier = modifier
                .fillMaxSize()
                .onSizeChanged { paneHeight = with(density) { it.height.toDp() } }
                .onFocusChanged { paneFocused = it.hasFocus }
                .verticalScroll(panelScroll)
                .padding(if (embedded) 0.dp else 40.dp),
        ) {
            // Header: title and short subtitle.
            Text(
                text = title,
                color = NuvioTheme.colors.textPrimary,
                fontSize = if (embedded) UnifiedTokens.Type.title else UnifiedTokens.Type.headline,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            Spacer(Modifier.height(UnifiedTokens.Space.xs))
            Text(
                text = "Add Stremio manifest URLs for streaming sources. System metadata comes from TMDB and Trakt.",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // Two action buttons in one row; D-pad LEFT/RIGHT moves between them.
            Spacer(Modifier.height(UnifiedTokens.Space.md))
            // Only the first button has weight 1f, so it takes the width left over by the two that
            // wrap their text.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                verticalAlignment = Alignment.Top,
            ) {
                // Linked explicitly to the phone button on its right. DOWN enters the tabs only
                // while they show; otherwise takeIf yields null and no DOWN link is set.
                AddonActionButton(
                    text = "+ Add Addon URL",
                    onClick = { viewModel.showUrlInput() },
                    modifier = Modifier.weight(1f),
                    requester = firstActionRequester,
                    rightRequester = phoneActionRequester,
                    downRequester = tabRequester.takeIf { tabsShown },
                    embedded = embedded,
                )
                // LEFT returns to the first action. RIGHT has no link, so the default search picks
                // the Add by Phone button.
                AddonActionButton(
                    text = "Configure by Phone",
                    onClick = { viewModel.startQrMode() },
                    requester = phoneActionRequester,
                    leftRequester = firstActionRequester,
                    downRequester = tabRequester.takeIf { tabsShown },
                    embedded = embedded,
                )
                // Has no requester or links, so every direction out of it falls to the default
                // focus search.
                AddonActionButton(
                    text = "Add by Phone",
                    onClick = { viewModel.startAddonUrlQrMode() },
                    embedded = embedded,
                )
            }
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            if (tabsShown) {
                // tabRequester is the DOWN target of the first two actions and the UP target of
                // the first installed row.
                AddonsTabRow(uiState.activeTab, viewModel::setActiveTab, tabRequester)
                Spacer(Modifier.height(UnifiedTokens.Space.sm))
            }

            // A load error appears above whichever body follows and does not replace it.
            if (uiState.error != null) {
                Text(
                    text = uiState.error ?: "Unable to load addons.",
                    modifier = Modifier.padding(bottom = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.bodySmall,
                )
            }

            when {
                // Branches are tried top-down. A pending phone change therefore replaces the
                // Configure by Phone panel while it waits, and any open panel hides the tab
                // content and list. Confirm and Reject name Stop as the next target before calling
                // the view model.
                uiState.pendingQrChange != null -> QrChangePanel(
                    change = uiState.pendingQrChange!!,
                    onConfirm = { focusNext = stopRequester; viewModel.confirmQrChange() },
                    onReject = { focusNext = stopRequester; viewModel.rejectQrChange() },
                )

                // Shows the server URL once known. Stop sends focus to the list afterwards.
                uiState.isQrModeActive -> SimpleQrPanel(
                    title = "Configure by Phone",
                    message = uiState.serverUrl ?: "Starting local configuration server...",
                    action = "Stop",
                    onAction = { focusNext = listRequester; viewModel.stopQrMode() },
                    bitmap = uiState.qrCodeBitmap,
                    requester = stopRequester,
                )

                // The message is the URL, else the status text, else the placeholder. The status
                // line shows the error, else the status text only once a URL is shown, so the
                // status never appears twice. Example: no URL yet and status "S" gives message "S"
                // and no status line.
                uiState.isAddonUrlQrActive -> SimpleQrPanel(
                    title = "Add Addon by Phone",
                    message = uiState.addonUrlQrUrl ?: uiState.addonUrlQrStatusText ?: "Starting local URL entry...",
                    action = "Cancel",
                    onAction = { focusNext = listRequester; viewModel.stopAddonUrlQrMode() },
                    bitmap = uiState.addonUrlQrCodeBitmap,
                    status = uiState.addonUrlQrError ?: uiState.addonUrlQrStatusText.takeIf { uiState.addonUrlQrUrl != null },
                )

                // Either flag opens the input. Submit names no focus target because the input
                // stays open; Install and Cancel send focus to the list.
                uiState.showUrlInput || uiState.showManifestDetails -> AddonUrlInput(
                    urlInput = uiState.addonUrlInput,
                    onUrlChanged = viewModel::onUrlChanged,
                    onSubmit = viewModel::submitCustomUrl,
                    onInstall = { focusNext = listRequester; viewModel.confirmInstallFromUrl() },
                    onCancel = { focusNext = listRequester; viewModel.hideUrlInput() },
                    isInstalling = uiState.isInstalling,
                    isLoadingManifest = uiState.manifestLoading,
                    installError = uiState.installError,
                    manifestPreviewError = uiState.manifestPreviewError,
                    manifestPreview = uiState.manifestPreview,
                    showManifestDetails = uiState.showManifestDetails,
                    onDismissError = viewModel::dismissInstallError,
                )

                // Any tab other than INSTALLED shows its own content, whose callback makes the
                // list the next focus target.
                uiState.activeTab != AddonsViewModel.AddonsTab.INSTALLED -> Box(listHeight) { AddonsTabContent(uiState, viewModel, embedded, listRequester) { focusNext = listRequester } }
                // The loading and empty checks apply only to the installed tab.
                uiState.isLoading -> Box(listHeight) { AddonsLoadingList() }
                // The empty state's button opens the URL input. With addons, the list is shown:
                // its remove callback ignores system addons, and the first row's UP goes to the
                // tab row, which is always present in this branch.
                addons.isEmpty() -> Box(listHeight) { AddonsEmptyState(onAdd = { viewModel.showUrlInput() }) }
                else -> Box(listHeight) { AddonsList(
                    addons = addons,
                    onToggle = { addon, enabled -> viewModel.toggleAddonEnabled(addon.id, enabled) },
                    onRefresh = { addon -> viewModel.refreshAddon(addon.id) },
                    onRemove = { addon -> if (!addon.isSystem) { focusNext = listRequester; viewModel.removeAddon(addon.id) } },
                    embedded = embedded,
                    upRequester = tabRequester,
                    requester = listRequester,
                ) }
            }
        }
    }
}

/**
 * Each direction link is set only when given; the rest use the default focus search. Shared by the
 * action row, the empty state and the panels.
 */
@Composable
internal fun AddonActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
    leftRequester: FocusRequester? = null,
    rightRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null,
    embedded: Boolean = false,
) {
    // Tracks this button's own focus and selects the unfocused container colour.
    var focused by remember { mutableStateOf(false) }
    // Focused buttons grow by 2%.
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)
    // The focus border is the accent colour at 22% opacity.
    val border = ClickableSurfaceDefaults.border(
        focusedBorder =
            Border(
                border =
                    BorderStroke(
                        UnifiedTokens.Focus.borderWidth,
                        NuvioTheme.colors.accent.copy(alpha = 0.22f),
                    ),
            ),
    )
    // Embedded buttons stay transparent both focused and unfocused.
    val colors =
        ClickableSurfaceDefaults.colors(
            containerColor = if (embedded) Color.Transparent else if (focused) NuvioTheme.colors.surfaceHigh else NuvioTheme.colors.surface,
            focusedContainerColor = if (embedded) Color.Transparent else NuvioTheme.colors.surfaceHigh,
        )

    Surface(
        onClick = onClick,
        modifier =
            modifier
                .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                .focusProperties {
                    if (leftRequester != null) left = leftRequester
                    if (rightRequester != null) right = rightRequester
                    if (upRequester != null) up = upRequester
                    if (downRequester != null) down = downRequester
                }.onFocusChanged { focused = it.isFocused },
        colors = colors,
        scale = scale,
        border = border,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.body,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
    }
}

// Single vertical list; D-pad LEFT/RIGHT is blocked on every row.
@Composable
private fun AddonsList(
    addons: List<AddonInstance>,
    onToggle: (AddonInstance, Boolean) -> Unit,
    onRefresh: (AddonInstance) -> Unit,
    onRemove: (AddonInstance) -> Unit,
    embedded: Boolean = false,
    upRequester: FocusRequester? = null,
    requester: FocusRequester? = null,
) {
    // Requesters keyed by addon id, kept across recompositions, so a row keeps its requester when
    // rows reorder.
    val rowRequesters = remember { mutableMapOf<String, FocusRequester>() }
    val ids = addons.map(AddonInstance::id)
    // The key is the id list, compared by value, so this runs only when ids are added, removed or
    // reordered. Requesters of removed ids are dropped and new ids get one. Row composition also
    // creates missing ones via getOrPut, so a row composed before this runs still has one.
    LaunchedEffect(ids) {
        rowRequesters.keys.removeAll { id -> id !in ids }
        ids.forEach { id -> rowRequesters.getOrPut(id) { FocusRequester() } }
    }
    val state = rememberLazyListState()
    // A row the list has not laid out holds no focus target, so a link to it would take no focus;
    // without the link the list's own focus search brings that row in.
    val laidOutIds by remember { derivedStateOf { state.layoutInfo.visibleItemsInfo.map { it.key }.toSet() } }

    // Requesting focus on the list with listRequester hands focus to a focusable row inside it.
    LazyColumn(
        modifier = Modifier.fillMaxSize().then(if (requester != null) Modifier.focusRequester(requester) else Modifier),
        state = state,
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        // Example: rows a, b, c, with a and b laid out. Row b's UP goes to a, and its DOWN falls
        // back to Default because c is not laid out, so the list's own search scrolls c in. Row
        // 0's UP goes to upRequester, or to Default without one.
        itemsIndexed(addons, key = { _, addon -> addon.id }) { index, addon ->
            AddonRow(
                addon = addon,
                requester = rowRequesters.getOrPut(addon.id) { FocusRequester() },
                upRequester =
                    if (index == 0) upRequester ?: FocusRequester.Default
                    else addons[index - 1].id.takeIf { it in laidOutIds }?.let { rowRequesters.getOrPut(it) { FocusRequester() } }
                        ?: FocusRequester.Default,
                downRequester =
                    addons.getOrNull(index + 1)?.takeIf { it.id in laidOutIds }?.let { next -> rowRequesters.getOrPut(next.id) { FocusRequester() } }
                        ?: FocusRequester.Default,
                onToggle = { onToggle(addon, !addon.isEnabled) },
                onRefresh = { onRefresh(addon) },
                onRemove = { onRemove(addon) },
                embedded = embedded,
            )
        }
        // Extra space after the last row, so the list can scroll past it.
        item { Spacer(Modifier.height(UnifiedTokens.Space.xl)) }
    }
}

/**
 * The whole row is one surface whose click toggles the addon. Refresh and Remove are surfaces
 * nested inside it, reached with RIGHT.
 */
@Composable
internal fun AddonRow(
    addon: AddonInstance,
    requester: FocusRequester,
    upRequester: FocusRequester,
    downRequester: FocusRequester,
    onToggle: () -> Unit,
    onRefresh: () -> Unit,
    onRemove: () -> Unit,
    embedded: Boolean = false,
) {
    // Rows grow by only 1% when focused.
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.01f)
    val border = ClickableSurfaceDefaults.border(
        focusedBorder =
            Border(
                border =
                    BorderStroke(
                        UnifiedTokens.Focus.borderWidth,
                        NuvioTheme.colors.accent.copy(alpha = 0.22f),
                    ),
            ),
    )
    val colors =
        ClickableSurfaceDefaults.colors(
            containerColor = if (embedded) Color.Transparent else NuvioTheme.colors.surface,
            focusedContainerColor = if (embedded) Color.Transparent else NuvioTheme.colors.surfaceHigh,
        )
    val shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.sm))
    // One requester per row, held by the row's Refresh button; the row's RIGHT link targets it.
    val actionRequester = remember { FocusRequester() }

    // A focused row locks LEFT; RIGHT enters its Refresh button, D-pad up/down moves through the list.
    Surface(
        onClick = onToggle,
        modifier =
            Modifier
                .fillMaxWidth()
                .focusRequester(requester)
                .focusProperties {
                    // Cancel blocks LEFT out of the row; RIGHT goes to Refresh, and from there to Remove.
                    left = FocusRequester.Cancel
                    right = actionRequester
                    // Comes from AddonsList: a neighbouring row's requester or Default.
                    up = upRequester
                    down = downRequester
                },
        shape = shape,
        colors = colors,
        scale = scale,
        border = border,
    ) {
        Row(
            modifier =
                Modifier.padding(
                    horizontal = UnifiedTokens.Space.sm,
                    vertical = UnifiedTokens.Space.sm,
                ),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Name and subtitle take all width the pills and buttons leave.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
            ) {
                // Falls back to the id when the addon has no manifest.
                Text(
                    text = addon.manifest?.name ?: addon.id,
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = buildAddonSubtitle(addon),
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.caption,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Shows On or Off from the enabled flag, so it flips after each toggle.
            StatusPill(
                text = if (addon.isEnabled) "On" else "Off",
                color = if (addon.isEnabled) NuvioTheme.colors.success else NuvioTheme.colors.textTertiary,
            )
            // The enum name is lowercased, then its first letter is uppercased. Example: SLOW
            // becomes "Slow".
            StatusPill(
                text = addon.health.name.lowercase().replaceFirstChar { it.uppercase() },
                color = healthColor(addon.health),
            )
            // Every row has Refresh. For system addons there is no Remove, so RIGHT stops at
            // Refresh.
            AddonSmallButton(text = "Refresh", onClick = onRefresh, modifier = Modifier.focusRequester(actionRequester))
            if (!addon.isSystem) {
                AddonSmallButton(text = "Remove", onClick = onRemove)
            }
        }
    }
}

// Small text button for row actions (refresh / remove).
@Composable
internal fun AddonSmallButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tracks this button's focus to pick its unfocused container colour.
    var focused by remember { mutableStateOf(false) }
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f)
    val colors =
        ClickableSurfaceDefaults.colors(
            containerColor = if (focused) NuvioTheme.colors.surfaceTop else NuvioTheme.colors.surfaceHigh,
            focusedContainerColor = NuvioTheme.colors.surfaceTop,
        )
    // The caller's modifier comes first, so a focusRequester passed in, as Refresh does, attaches
    // to this surface.
    Surface(
        onClick = onClick,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        colors = colors,
        scale = scale,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs, vertical = UnifiedTokens.Space.xs),
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.caption,
        )
    }
}

/**
 * The caller picks the colour, for example the health colour or the On/Off colour.
 */
@Composable
internal fun StatusPill(
    text: String,
    color: Color,
) {
    // Text-only pill in the status color, no background.
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxs),
        color = color,
        fontSize = UnifiedTokens.Type.caption,
        fontWeight = UnifiedTokens.Type.weightSemiBold,
    )
}

// ── Empty / loading / QR ─────────────────────────────────────────────────────

@Composable
private fun AddonsEmptyState(onAdd: () -> Unit) {
    // Centered within whatever height the caller's box gives it, which is the pane height in the
    // installed tab.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            Text(
                text = "No stream addons yet",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.title,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            Text(
                text = "Add a Stremio manifest URL to enable source scraping.",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.bodySmall,
            )
            // No requester or links, so focus reaches it only through the default focus search.
            AddonActionButton(text = "+ Add Addon URL", onClick = onAdd)
        }
    }
}

/**
 * Shown only on the installed tab while loading.
 */
@Composable
private fun AddonsLoadingList() {
    // Fixed-height static placeholder rows, no shimmer.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
    ) {
        Text(
            text = "Loading addons...",
            modifier = Modifier.padding(bottom = UnifiedTokens.Space.xxs),
            color = NuvioTheme.colors.textSecondary,
            fontSize = UnifiedTokens.Type.bodySmall,
        )
        // Four disabled 64dp surfaces with an empty click handler stand in for rows.
        repeat(4) {
            Surface(
                onClick = {},
                modifier = Modifier.fillMaxWidth().height(64.dp),
                enabled = false,
                colors =
                    ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surface,
                    ),
            ) {}
        }
    }
}

@Composable
private fun SimpleQrPanel(
    title: String,
    message: String,
    action: String,
    onAction: () -> Unit,
    bitmap: Bitmap? = null,
    status: String? = null,
    requester: FocusRequester? = null,
) {
    // One row, as the pane below the actions is short: the QR code once there is one, the title
    // and message, the button. Focus stays on the action that opened it, so the row is scrolled into
    // view itself when its code or status changes, a frame on (the pane's scroll comes with the panel).
    val rowInView = rememberBringIntoViewRequester()
    // Reruns when the code or status changes. It waits one frame so the new content is laid out
    // before scrolling the row into view.
    LaunchedEffect(bitmap, status) { withFrameNanos { }; rowInView.bringIntoView() }
    Row(
        modifier = Modifier.bringIntoViewRequester(rowInView),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // No image until a bitmap exists. Its description includes the message, for example the
        // server URL.
        bitmap?.let { Image(bitmap = it.asImageBitmap(), contentDescription = "QR code for $message", modifier = Modifier.size(132.dp)) }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.title,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            Text(
                text = message,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.body,
            )
            // No status line when status is null.
            status?.let { Text(text = it, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall) }
        }
        // Only Configure by Phone passes stopRequester; the Add by Phone panel's button gets none.
        AddonActionButton(text = action, onClick = onAction, requester = requester)
    }
}

/** A change the phone proposed over the local server, waiting for the TV to confirm or reject it. */
@Composable
private fun QrChangePanel(
    change: AddonsViewModel.PendingQrChange,
    onConfirm: () -> Unit,
    onReject: () -> Unit,
) {
    val confirmRequester = remember { FocusRequester() }
    // Focus moves to Confirm once for each new changeId, not on every recomposition.
    LaunchedEffect(change.changeId) { requestFocusAfterFrames(confirmRequester) }
    Row(
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Lists additions, then removals, one ellipsized line each, or "No change" when both are
        // empty. Example: added [u1], removed [u2] gives "Add u1" and "Remove u2".
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Change from your phone",
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.title,
                fontWeight = UnifiedTokens.Type.weightBold,
            )
            (change.addedUrls.map { "Add $it" } + change.removedUrls.map { "Remove $it" }).ifEmpty { listOf("No change") }.forEach {
                Text(text = it, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        AddonActionButton(text = "Confirm", onClick = onConfirm, requester = confirmRequester)
        // Reject has no requester; from Confirm, the default search reaches it.
        AddonActionButton(text = "Reject", onClick = onReject)
    }
}

/**
 * Builds the row subtitle from a source label and a description.
 */
private fun buildAddonSubtitle(addon: AddonInstance): String {
    // System wins over Debrid, which wins over User.
    val source = if (addon.isSystem) "System" else if (addon.requiresDebrid) "Debrid" else "User"
    // Uses the addon's own description unless blank, then the manifest description, then an empty
    // string.
    val description = addon.description.ifBlank { addon.manifest?.description ?: "" }
    // Blank parts are dropped so no separator dangles. Example: a debrid user addon with no
    // description and no manifest gives "Debrid".
    return listOf(source, description).filter { it.isNotBlank() }.joinToString(" - ")
}

/**
 * Fills the width with small top and bottom padding; the caller's modifier comes first.
 */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
) {
    // Caption-sized accent header with wide letter spacing.
    Text(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = UnifiedTokens.Space.sm, bottom = UnifiedTokens.Space.xs),
        text = title,
        color = NuvioTheme.colors.accent,
        fontSize = UnifiedTokens.Type.caption,
        fontWeight = UnifiedTokens.Type.weightSemiBold,
        letterSpacing = 1.sp,
    )
}

/**
 * The when has no else, so a new AddonHealth value must be added here before the code compiles.
 * FAILING and OFFLINE share the error colour.
 */
@Composable
private fun healthColor(health: AddonHealth): Color =
    when (health) {
        AddonHealth.HEALTHY -> NuvioTheme.colors.success
        AddonHealth.SLOW -> NuvioTheme.colors.warning
        AddonHealth.FAILING, AddonHealth.OFFLINE -> NuvioTheme.colors.error
        AddonHealth.UNKNOWN -> NuvioTheme.colors.textTertiary
    }
