/*
 * Lays out a TV screen: on chrome root routes, a glass sidebar rail sits over content that is
 * padded by the rail's animated width. On other routes, the content is shown alone. Focus moves
 * between sidebar and content through two pending flags. pendingFocusSidebar is set when Back, the
 * controller, or a start-ward key at the content's edge opens the sidebar. pendingContentFocus is
 * set when the sidebar collapses or re-selects the current route. Effects keyed on these flags,
 * the drawer state and the registrar's contentFocusReady decide when focus goes to the route's
 * entry requester or the shared content requester. The registrar reaches content through
 * composition locals.
 */
package com.valreren.app.ui.scaffold

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.tv.blockContentFocusWhenInactive
import com.valreren.app.ui.navigation.ChromeRootRoutes
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.sidebar.SidebarItems
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.LocalTvWindowInfo
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.theme.rememberTvWindowInfo
import com.valreren.app.ui.util.requestFocusAfterFrames
import com.valreren.app.ui.util.tryRequestFocusSafely
import com.valreren.app.ui.util.rememberDrawerItemFocusRequesters
import dev.chrisbanes.haze.HazeState

/**
 * selectedRoute picks both the layout and the focus targets. onNavigate runs after the
 * controller's own onNavigate and after any registrar reset.
 */
@Composable
fun LegacySidebarScaffold(
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
    items: List<SidebarItem> = SidebarItems.all,
    content: @Composable () -> Unit,
) {
    // Remembered for the scaffold's lifetime. Its state supplies contentFocusReady,
    // entryFocusRequesterMap and contentFocusRequester to the focus effects below.
    val chromeFocusRegistrar = remember { ChromeFocusRegistrar() }
    val focusState = chromeFocusRegistrar.state
    val isChromeRoot = selectedRoute in ChromeRootRoutes
    // Without a TvFocusController in composition, the function returns before composing anything,
    // so content is not shown at all.
    val tvController = LocalTvFocusController.current ?: return
    val focusManager = LocalFocusManager.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val context = LocalContext.current
    // Finishes the task's activities only when the context is an Activity; otherwise it does
    // nothing. The trailing Unit keeps the lambda typed as () -> Unit.
    val effectiveOnExitApp: () -> Unit = remember(context) {
        {
            (context as? Activity)?.finishAffinity()
            Unit
        }
    }
    val sidebarItemFocusRequesters = rememberDrawerItemFocusRequesters(items.map { it.route })
    // Falls back to FocusRequester.Default when the selected route has no sidebar item, such as a
    // route not in items.
    val sidebarEntryFocusRequester = sidebarItemFocusRequesters[selectedRoute] ?: FocusRequester.Default
    val drawerHazeState = remember { HazeState() }
    var pendingContentFocus by remember { mutableStateOf(false) }
    var pendingFocusSidebar by remember { mutableStateOf(false) }
    // Read from the controller rather than held locally. It drives the rail width, the back
    // handlers and both focus effects.
    val isDrawerExpanded = tvController.sidebarOpen

    val collapsedWidth = UnifiedTokens.Layout.glassSidebarWidth
    val expandedWidth = UnifiedTokens.Layout.sidebarExpanded
    val targetWidth = if (isDrawerExpanded) expandedWidth else collapsedWidth

    // Both the content padding and the rail use this animated value, so the content edge tracks
    // the rail during the expand and collapse transition.
    val animatedWidth by animateDpAsState(
        targetValue = targetWidth,
        animationSpec = tween(UnifiedTokens.Motion.default),
        label = "legacyRailWidth"
    )

    // Lets the controller ask for sidebar focus by raising the local flag. The hook is cleared on
    // dispose so the controller holds no lambda writing to this composition's state.
    DisposableEffect(tvController) {
        tvController.onSidebarFocusPending = { pendingFocusSidebar = true }
        onDispose { tvController.onSidebarFocusPending = null }
    }

    // On a non-root route, the sidebar is closed and both flags are cleared, so neither focus
    // effect fires when a chrome root is shown again.
    LaunchedEffect(selectedRoute) {
        if (!isChromeRoot) {
            tvController.closeSidebar()
            pendingContentFocus = false
            pendingFocusSidebar = false
        }
    }

    // Initial content focus runs only on a chrome root with the sidebar closed, nothing pending,
    // and content reporting ready. Example: after navigating to a new route, contentFocusReady
    // turns true and this focuses that route's entry requester, or the content requester when none
    // is mapped. If the immediate request fails, it retries over later frames.
    LaunchedEffect(
        selectedRoute,
        focusState.contentFocusReady,
        isDrawerExpanded,
        pendingFocusSidebar
    ) {
        if (isDrawerExpanded || pendingFocusSidebar) return@LaunchedEffect
        if (!focusState.contentFocusReady || !isChromeRoot || pendingContentFocus) return@LaunchedEffect
        val requester = focusState.entryFocusRequesterMap[selectedRoute]
            ?: focusState.contentFocusRequester
        if (!tryRequestFocusSafely(requester)) {
            requestFocusAfterFrames(requester)
        }
    }

    // Returns focus to content after the sidebar collapses or the same route is re-selected. A
    // pending sidebar request takes precedence. Clearing the flag restarts this effect, but it
    // then exits at the early return.
    LaunchedEffect(
        pendingContentFocus,
        isDrawerExpanded,
        focusState.contentFocusReady,
        selectedRoute,
        pendingFocusSidebar
    ) {
        if (pendingFocusSidebar) return@LaunchedEffect
        if (!pendingContentFocus || isDrawerExpanded || !focusState.contentFocusReady) return@LaunchedEffect
        // Wait two frames so the content is laid out before focus moves into it.
        withFrameNanos { }
        withFrameNanos { }
        val requester = focusState.entryFocusRequesterMap[selectedRoute]
            ?: focusState.contentFocusRequester
        requestFocusAfterFrames(requester)
        pendingContentFocus = false
    }

    // The two handlers are never enabled together, because allowSidebarOpen requires the drawer to
    // be closed. The first Back opens the sidebar, and Back with the sidebar open exits the app.
    // While the SettingsDetail zone is active, neither handler is enabled, so Back is left to
    // other handlers.
    if (isChromeRoot) {
        val allowSidebarOpen = !isDrawerExpanded && tvController.activeZone != TvFocusZone.SettingsDetail
        BackHandler(enabled = allowSidebarOpen) {
            pendingFocusSidebar = true
            tvController.openSidebar()
        }
        BackHandler(enabled = isDrawerExpanded) {
            effectiveOnExitApp()
        }
    }

    val layoutMetrics = rememberTvLayoutMetrics()
    val windowInfo = rememberTvWindowInfo()

    // Covers leaving the chrome roots. A move between two different chrome routes resets the
    // registrar in the sidebar's onNavigate instead.
    LaunchedEffect(isChromeRoot) {
        if (!isChromeRoot) {
            chromeFocusRegistrar.reset()
        }
    }

    // Content reads the registrar, the expansion state and the requesters from these locals, so
    // the scaffold can take over focus when content registers.
    CompositionLocalProvider(
        LocalChromeFocusRegistrar provides chromeFocusRegistrar,
        LocalSidebarExpanded provides isDrawerExpanded,
        LocalContentFocusRequester provides focusState.contentFocusRequester,
        LocalSidebarFocusRequester provides sidebarEntryFocusRequester,
        LocalTvLayoutMetrics provides layoutMetrics,
        LocalTvWindowInfo provides windowInfo
    ) {
        if (!isChromeRoot) {
            content()
        } else {
            GlassBackground(
                hazeState = drawerHazeState,
                modifier = modifier,
                content = {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Focus into content is gated by the controller's contentFocusAllowed. Key
                        // handling only reacts to KeyDown of the start-ward direction while the
                        // drawer is closed.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(start = animatedWidth)
                                .blockContentFocusWhenInactive(
                                    contentAllowed = { tvController.contentFocusAllowed() }
                                )
                                .onKeyEvent { keyEvent ->
                                    if (keyEvent.type != KeyEventType.KeyDown) return@onKeyEvent false
                                    if (isDrawerExpanded) return@onKeyEvent false
                                    // The sidebar sits at the start edge, so the key toward it is
                                    // Left in LTR layouts and Right in RTL layouts.
                                    val backKey = if (isRtl) Key.DirectionRight else Key.DirectionLeft
                                    if (keyEvent.key != backKey) return@onKeyEvent false

                                    val moved = focusManager.moveFocus(
                                        if (isRtl) FocusDirection.Right else FocusDirection.Left
                                    )
                                    // A failed move means focus is already at the content's start
                                    // edge, so the sidebar opens with focus pending. The event is
                                    // consumed in both cases, so no second focus search follows.
                                    if (!moved) {
                                        pendingFocusSidebar = true
                                        tvController.openSidebar()
                                    }
                                    true
                                },
                            contentAlignment = Alignment.TopStart,
                            content = { content() }
                        )
                        // Drawn above content through zIndex. Selecting the current route keeps
                        // the registrar and sets pendingContentFocus, so focus returns to content.
                        // Selecting another route resets the registrar and leaves the
                        // initial-focus effect to run once the new content reports ready. The
                        // sidebar clears pendingSidebarFocus through
                        // onPendingSidebarFocusConsumed.
                        GlassSidebar(
                            items = items,
                            selectedRoute = selectedRoute,
                            expanded = isDrawerExpanded,
                            drawerItemFocusRequesters = sidebarItemFocusRequesters,
                            controller = tvController,
                            onNavigate = { route ->
                                val isSameRoute = route == selectedRoute
                                tvController.onNavigate(route)
                                if (!isSameRoute) chromeFocusRegistrar.reset()
                                onNavigate(route)
                                pendingFocusSidebar = false
                                pendingContentFocus = isSameRoute
                            },
                            onCollapseToContent = {
                                tvController.closeSidebar()
                                pendingContentFocus = true
                            },
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .fillMaxHeight()
                                .zIndex(10f),
                            hazeState = drawerHazeState,
                            railWidth = animatedWidth,
                            pendingSidebarFocus = pendingFocusSidebar,
                            onPendingSidebarFocusConsumed = { pendingFocusSidebar = false }
                        )
                    }
                }
            )
        }
    }
}
