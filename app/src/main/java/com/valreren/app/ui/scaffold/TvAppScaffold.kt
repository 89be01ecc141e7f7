package com.valreren.app.ui.scaffold

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.focus.rememberSidebarFocusRequester
import com.valreren.app.ui.focus.rememberTvFocusController
import com.valreren.app.ui.navigation.ChromeRootRoutes
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.LocalTvWindowInfo
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.theme.rememberTvWindowInfo
import com.valreren.app.ui.util.requestFocusAfterFrames
import dev.chrisbanes.haze.HazeState

@Composable
fun TvAppScaffold(
    items: List<SidebarItem>,
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    contentFocusRequester: FocusRequester,
    onFocusZoneChanged: (TvFocusZone) -> Unit = {},
    modifier: Modifier = Modifier,
    contentBackHandler: (() -> Unit)? = null,
    // false while the route's first focusable isn't composed yet; content focus
    // requests wait until it becomes true
    contentFocusReady: Boolean = true,
    content: @Composable () -> Unit,
    // per-entry initial content focus, keyed by route
    entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
    // last step of the back chain on a chrome root with the sidebar open
    onExitApp: (() -> Unit)? = null
) {
    // chrome provides its own controller; standalone use gets a local one
    val parentController = LocalTvFocusController.current
    // Composables must be called unconditionally, so the fallback is remembered even when a parent
    // controller exists.
    val fallbackController = rememberTvFocusController(selectedRoute)
    val controller: TvFocusController = parentController ?: fallbackController
    // keep the controller's notion of the selected route in sync
    LaunchedEffect(controller, selectedRoute) {
        controller.syncSelectedRoute(selectedRoute)
    }
    // chrome root routes get the sidebar / double-back-to-exit back handling
    val isChromeRoot = selectedRoute in ChromeRootRoutes
    // set after a back press handled by the controller; cleared once focus has
    // been handed back to content
    val pendingContentFocusTransfer = remember { mutableStateOf(false) }
    val hazeState = remember { HazeState() }

    // provided to the subtree via LocalSidebarFocusRequester
    val sidebarFocusRequester = rememberSidebarFocusRequester()

    val context = LocalContext.current
    // without an explicit onExitApp, finish the host Activity if there is one
    val exitApp = onExitApp
        ?: remember(context) { { (context as? Activity)?.finishAffinity() } }

    // leaving a chrome root drops any pending transfer
    LaunchedEffect(isChromeRoot) {
        // Entering a chrome root leaves the flag as it is. Only leaving one clears it.
        if (!isChromeRoot) {
            pendingContentFocusTransfer.value = false
        }
    }

    // Fires once for the first zone and again on each change, so the callback always sees the
    // current zone.
    LaunchedEffect(controller.activeZone) {
        onFocusZoneChanged(controller.activeZone)
    }

    // opening the sidebar moves focus into it
    LaunchedEffect(controller.sidebarOpen) {
        if (controller.sidebarOpen) {
            // Waits frames because the sidebar's focus target may not be attached yet on the frame
            // it opens.
            sidebarFocusRequester.requestFocusAfterFrames()
        }
    }

    // hand initial focus to content once it is ready, unless a pending
    // transfer is handled by the effect below
    LaunchedEffect(selectedRoute, contentFocusReady) {
        // Skipped while a transfer is pending, so the restore effect alone issues the request and
        // focus is not requested twice.
        if (!controller.sidebarOpen && contentFocusReady &&
            !pendingContentFocusTransfer.value
        ) {
            // per-entry map matches on exact route or as a path prefix ("settings"
            // covers "settings/bloat" etc)
            val entryFocus = entryFocusRequesterMap[selectedRoute]
                ?: entryFocusRequesterMap.entries
                    .firstOrNull { selectedRoute.startsWith(it.key + "/") }
                    ?.value
            (entryFocus ?: contentFocusRequester).requestFocusAfterFrames()
        }
    }

    // after a handled back press, wait two frames for the route body, then
    // restore content focus and clear the pending transfer
    LaunchedEffect(
        pendingContentFocusTransfer.value,
        controller.sidebarOpen,
        contentFocusReady,
        selectedRoute
    ) {
        if (pendingContentFocusTransfer.value &&
            !controller.sidebarOpen &&
            contentFocusReady
        ) {
            // Two frames give the route body time to compose before focus is requested.
            withFrameNanos {}
            withFrameNanos {}
            // The "/" in the prefix test keeps "settingsx" from matching a "settings" key. If
            // several keys match as prefixes, the map's iteration order picks one.
            val entryFocus = entryFocusRequesterMap[selectedRoute]
                ?: entryFocusRequesterMap.entries
                    .firstOrNull { selectedRoute.startsWith(it.key + "/") }
                    ?.value
            (entryFocus ?: contentFocusRequester).requestFocusAfterFrames()
            // Cleared only after the request is issued. A transfer that is still waiting on
            // sidebar or readiness stays pending and is retried when those keys change.
            pendingContentFocusTransfer.value = false
        }
    }

    // Any of these states makes back close something rather than navigate.
    val modalBackConsumable =
        controller.state.modalOpen ||
            controller.state.sourceListOpen ||
            controller.state.playerControlsVisible ||
            controller.activeZone == TvFocusZone.SettingsDetail
    // content gets back only when no overlay or sidebar consumes it first
    val contentBackConsumable =
        !modalBackConsumable &&
            !controller.sidebarOpen &&
            controller.activeZone == TvFocusZone.Content &&
            contentBackHandler != null

    if (isChromeRoot) {
        // at most one of these handlers is enabled at a time
        BackHandler(modalBackConsumable) {
            controller.handleBack()
            // Set after handleBack so the restore effect below moves focus back to content once
            // the overlay or sidebar has gone.
            pendingContentFocusTransfer.value = true
        }
        BackHandler(!modalBackConsumable && !controller.sidebarOpen) {
            // On a chrome root with nothing to close, the first back press opens the sidebar
            // instead of leaving.
            controller.openSidebar()
        }
        // A second back press while the sidebar is open exits the app.
        BackHandler(!modalBackConsumable && controller.sidebarOpen) { exitApp() }
    } else {
        // Off chrome roots, back here only closes the sidebar or an overlay. Otherwise it falls
        // through to content or to the system.
        BackHandler(controller.sidebarOpen || modalBackConsumable) {
            // close the sidebar or overlay instead of leaving the route
            controller.handleBack()
            pendingContentFocusTransfer.value = true
        }
    }
    // contentBackConsumable already excludes modals and an open sidebar, so this never competes
    // with the close-overlay handlers.
    BackHandler(contentBackConsumable) { contentBackHandler?.invoke() }

    // dim content while the sidebar is open
    val dimAlpha = animateFloatAsState(
        targetValue = if (controller.sidebarOpen) 0.55f else 0f,
        animationSpec = tween(200),
        label = "contentDim"
    )

    // stable per controller
    val contentAllowed = remember(controller) {
        { controller.contentFocusAllowed() }
    }

    val metrics = rememberTvLayoutMetrics()
    val windowInfo = rememberTvWindowInfo()
    val safeArea = windowInfo.safePadding

    CompositionLocalProvider(
        LocalTvFocusController provides controller,
        LocalTvLayoutMetrics provides metrics,
        LocalTvWindowInfo provides windowInfo,
        LocalSidebarFocusRequester provides sidebarFocusRequester
    ) {
        // The same HazeState is shared by the background and the scaffold content.
        GlassBackground(hazeState = hazeState, modifier = modifier) {
            TvAppScaffoldContent(
                controller = controller,
                sw = safeArea,
                metrics = metrics,
                items = items,
                currentRoute = selectedRoute,
                onRouteSelected = onNavigate,
                hazeState = hazeState,
                contentFocusAllowed = contentAllowed,
                content = content,
                pendingContentFocusTransfer = pendingContentFocusTransfer,
                dimProgress = dimAlpha
            )
        }
    }
}

/**
 * Alias that forwards every argument unchanged to TvAppScaffold.
 */
@Composable
fun GlassAppScaffold(
    items: List<SidebarItem>,
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    contentFocusRequester: FocusRequester,
    onFocusZoneChanged: (TvFocusZone) -> Unit = {},
    modifier: Modifier = Modifier,
    contentBackHandler: (() -> Unit)? = null,
    contentFocusReady: Boolean = true,
    content: @Composable () -> Unit,
    entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
    onExitApp: (() -> Unit)? = null
) = TvAppScaffold(
    items = items,
    selectedRoute = selectedRoute,
    onNavigate = onNavigate,
    contentFocusRequester = contentFocusRequester,
    onFocusZoneChanged = onFocusZoneChanged,
    modifier = modifier,
    contentBackHandler = contentBackHandler,
    contentFocusReady = contentFocusReady,
    content = content,
    entryFocusRequesterMap = entryFocusRequesterMap,
    onExitApp = onExitApp
)
