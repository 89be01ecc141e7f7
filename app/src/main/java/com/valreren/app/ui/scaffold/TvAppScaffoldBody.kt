/*
 * Lays out the TV scaffold's screen: a padded content area, the sidebar panel while open, and a
 * dim scrim drawn over the content. The start padding and the panel both follow
 * controller.sidebarOpen. Focus entering the content is reported back to the controller. A preview
 * key handler on the outer box gets keys before any child, so Page Up can open the sidebar from
 * anywhere. Children are composed in order, so the panel draws above the content and the scrim
 * draws above both.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Dp
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.focus.tv.blockContentFocusWhenInactive
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.TvLayoutMetrics
import com.valreren.app.ui.theme.UnifiedTokens
import dev.chrisbanes.haze.HazeState

/*
 * Scaffold body: the padded content area, the sidebar panel while it is open,
 * and a non-focusable dim scrim drawn over the content.
 */
@Composable
internal fun TvAppScaffoldContent(
    controller: TvFocusController,
    sw: Dp,
    metrics: TvLayoutMetrics,
    items: List<SidebarItem>,
    currentRoute: String?,
    onRouteSelected: (String) -> Unit,
    hazeState: HazeState,
    contentFocusAllowed: () -> Boolean,
    content: @Composable () -> Unit,
    pendingContentFocusTransfer: MutableState<Boolean>,
    dimProgress: State<Float>,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent { event -> modernSidebarKeyEventHandler(controller, event) },
        contentAlignment = Alignment.TopStart,
    ) {
        val expandedRailWidth = UnifiedTokens.Layout.sidebarExpanded
        // When the sidebar is open, the content shifts right by the expanded rail width. When
        // closed, only the lg spacing is left. sw is added to every edge in both cases.
        val sidebarStartPadding = if (controller.sidebarOpen) {
            expandedRailWidth + sw
        } else {
            UnifiedTokens.Space.lg + sw
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = sidebarStartPadding,
                    top = metrics.contentPadding + sw,
                    end = metrics.contentPadding + sw,
                    bottom = metrics.contentPadding + sw,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Focus into the content is gated by contentFocusAllowed. hasFocus is true when any
            // descendant holds focus, so the controller is told whenever focus lands anywhere
            // inside the content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .blockContentFocusWhenInactive(contentFocusAllowed)
                    .onFocusChanged { focusState ->
                        if (focusState.hasFocus) {
                            controller.onContentFocused()
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
        }

        if (controller.sidebarOpen) {
            // The callback tells the controller first, then the caller. The flag is then set to
            // true only when the chosen route equals the current one. Picking any other route
            // clears it to false.
            ModernSidebarBlurPanel(
                items = items,
                currentRoute = currentRoute,
                controller = controller,
                onRouteSelected = { route ->
                    controller.onNavigate(route)
                    onRouteSelected(route)
                    // Re-selecting the current route requests a content focus transfer directly.
                    pendingContentFocusTransfer.value = (route == currentRoute)
                },
                hazeState = hazeState,
            )
        }

        // Reading the value here makes this scope recompose each time dimProgress changes.
        val dim = dimProgress.value
        // At zero the scrim is not composed at all.
        if (dim > 0f) {
            // For example, a dim of 0.4 gives the background colour at 40% opacity.
            val scrimColor = NuvioTheme.colors.background.copy(alpha = dim)
            // The start inset always uses the expanded rail width, whatever the sidebar state. The
            // scrim can never take focus, so D-pad navigation passes over it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = UnifiedTokens.Layout.sidebarExpanded + sw,
                        top = metrics.contentPadding + sw,
                        end = metrics.contentPadding + sw,
                        bottom = metrics.contentPadding + sw,
                    )
                    .focusProperties { canFocus = false }
                    .focusable(false),
                contentAlignment = Alignment.TopStart,
            ) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    drawRect(color = scrimColor)
                }
            }
        }
    }
}

/**
 * Consumes only Page Up key-down events by returning true. All other keys and actions return false
 * and continue to the children.
 */
private fun modernSidebarKeyEventHandler(
    controller: TvFocusController,
    event: KeyEvent,
): Boolean {
    // Non-down events, such as key-up, are passed through without opening the sidebar.
    if (event.nativeKeyEvent.action != android.view.KeyEvent.ACTION_DOWN) return false
    return when (event.nativeKeyEvent.keyCode) {
        android.view.KeyEvent.KEYCODE_PAGE_UP -> {
            controller.openSidebar()
            true
        }
        else -> false
    }
}
