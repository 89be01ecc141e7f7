/*
 * Draws a vertical navigation rail of icon items for a TV-style focus model, with labels shown
 * only while `expanded` is true. `GlassSidebar` builds one focus requester per item, wires
 * explicit up/down neighbours between them, and restores focus into the rail once per pending
 * request. Each `NavIcon` keeps its own focused flag, animates scale and colour from it, and
 * reports focus gains to the shared `TvFocusController` so that the controller's last-focused
 * sidebar key drives later focus restores. Enter/centre navigates, and Right on the selected item
 * hands focus back to the content.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.tv.material3.Text
import com.valreren.app.R
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.feedback.rememberFocusAudioFeedback
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames
import dev.chrisbanes.haze.HazeState

private val SidebarWidth = UnifiedTokens.Layout.glassSidebarWidth
private val IconSize = UnifiedTokens.Layout.navIconSize
private val ItemHeight = UnifiedTokens.Layout.navItemHeight
private val AccentBarWidth = UnifiedTokens.Focus.borderWidth
private val RailEdgeFadeWidth = 12.dp

@Composable
fun GlassSidebar(
    items: List<SidebarItem>,
    selectedRoute: String,
    expanded: Boolean,
    drawerItemFocusRequesters: Map<String, FocusRequester>,
    controller: TvFocusController,
    onNavigate: (String) -> Unit,
    onCollapseToContent: () -> Unit,
    modifier: Modifier = Modifier,
    hazeState: HazeState? = null,
    railWidth: Dp = SidebarWidth,
    /** Consume once after [expanded] flips true so we don't steal focus on every recomposition. */
    pendingSidebarFocus: Boolean = false,
    onPendingSidebarFocusConsumed: () -> Unit = {},
) {
    // The map is keyed by item key but looks up shared requesters by route, and falls back to a
    // fresh requester per item. Being remembered on the key list keeps those fresh requesters
    // stable across recompositions while the set of keys stays the same.
    val requesters = remember(items.map { it.key }) {
        items.associate { it.key to (drawerItemFocusRequesters[it.route] ?: FocusRequester()) }
    }
    val audioFeedback = rememberFocusAudioFeedback()
    val accent = NuvioTheme.colors.accent
    val bg = NuvioTheme.colors.background

    // Seed from the currently-selected route so focus lands on the right nav item.
    val selectedIndex = items.indexOfFirst { it.route == selectedRoute }.coerceAtLeast(0)
    // Fallback chain: the requester for the selected route, then the one for the first item's
    // route, then a new unattached requester so the composition local always has a value.
    val sidebarSelectedRequester = drawerItemFocusRequesters[selectedRoute]
        ?: items.firstOrNull()?.route?.let { drawerItemFocusRequesters[it] }
        ?: FocusRequester()

    // 영역 진입 시 마지막 포커스 복원
    LaunchedEffect(expanded, pendingSidebarFocus, selectedRoute) {
        // The effect restarts whenever any of its three keys changes, but it does nothing unless
        // the rail is expanded and a focus request is pending.
        if (!expanded || !pendingSidebarFocus) return@LaunchedEffect
        // Waits two frames so the item nodes carrying these requesters are composed and attached
        // before focus is requested.
        repeat(2) { withFrameNanos { } }
        // Prefers the key the controller last recorded for the sidebar zone; otherwise it uses the
        // selected item's key, or the first item's key when the route is unknown.
        val targetKey = controller.getLastFocusedKey(TvFocusZone.Sidebar) ?: items.getOrNull(selectedIndex)?.key
        val targetRequester = targetKey?.let { requesters[it] } ?: drawerItemFocusRequesters[selectedRoute]
        targetRequester?.requestFocusAfterFrames()
        // Called even when no requester was found, so the caller can clear the pending flag and
        // the effect will not request again.
        onPendingSidebarFocusConsumed()
    }

    // Descendants can read the selected item's requester through LocalSidebarFocusRequester.
    CompositionLocalProvider(
        LocalSidebarFocusRequester provides sidebarSelectedRequester,
    ) {
        // zIndex 10 draws the rail above siblings with lower z in the same parent.
        Column(
            modifier = modifier
                .width(railWidth)
                .fillMaxHeight()
                .zIndex(10f)
                .focusProperties {
                    // The rail container itself never takes focus; only its items do.
                    canFocus = false
                }
                .semantics { isTraversalGroup = true }
                .background(bg)
                .drawBehind {
                    // Example: at density 2 the fade is 24px wide, so on a 200px rail it covers x
                    // = 176 to 200, going from transparent to the background colour at 85% alpha.
                    val fadeWidth = RailEdgeFadeWidth.toPx()
                    // Soft fade along the rail's right edge.
                    drawRect(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                Color.Transparent,
                                bg.copy(alpha = 0.85f),
                            ),
                            startX = size.width - fadeWidth,
                            endX = size.width,
                        ),
                        topLeft = Offset(size.width - fadeWidth, 0f),
                        size = Size(fadeWidth, size.height),
                    )
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this column all remaining height, and Center arrangement vertically
            // centres the item group inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 0.dp, vertical = UnifiedTokens.Space.md),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // focusGroup makes the items a single group for focus search.
                Column(
                    modifier = Modifier.focusGroup(),
                    verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xxs),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    items.forEachIndexed { index, item ->
                        val itemRequester = requesters[item.key] ?: return@forEachIndexed
                        val isSelected = item.route == selectedRoute
                        NavIcon(
                            item = item,
                            index = index,
                            selected = isSelected,
                            expanded = expanded,
                            accent = accent,
                            audioFeedback = audioFeedback,
                            controller = controller,
                            onCollapseToContent = onCollapseToContent,
                            onClick = { onNavigate(item.route) },
                            modifier = Modifier
                                .focusRequester(itemRequester)
                                .focusProperties {
                                    canFocus = true
                                    // Left is cancelled so focus cannot leave the rail towards the
                                    // left edge.
                                    left = FocusRequester.Cancel
                                    // Neighbours come from list order; at the ends getOrNull
                                    // returns null and Cancel applies. For example, index 0 has no
                                    // up target, so focus neither wraps nor escapes upward. Right
                                    // is left to default focus search.
                                    up = items.getOrNull(index - 1)?.key?.let { requesters[it] } ?: FocusRequester.Cancel
                                    down = items.getOrNull(index + 1)?.key?.let { requesters[it] } ?: FocusRequester.Cancel
                                },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun NavIcon(
    item: SidebarItem,
    index: Int,
    selected: Boolean,
    expanded: Boolean,
    accent: Color,
    audioFeedback: FocusAudioFeedback,
    controller: TvFocusController,
    onCollapseToContent: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local mirror of this item's focus state, which drives the scale, colours, indicator bars and
    // padding below.
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (focused) UnifiedTokens.Motion.focusScale else 1f,
        animationSpec = tween(UnifiedTokens.Motion.card),
        label = "navIconScale",
    )
    // Icon contrasts with the accent pill when focused.
    val iconColor by animateColorAsState(
        targetValue = when {
            focused -> NuvioTheme.colors.onPrimary
            selected -> accent
            else -> NuvioTheme.colors.textSecondary
        },
        animationSpec = tween(150),
        label = "iconColor",
    )
    val label = stringResource(item.labelResId)
    val selectedStateLabel = if (selected) {
        stringResource(R.string.cd_selected)
    } else {
        stringResource(R.string.sidebar_item_not_selected)
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(ItemHeight)
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(
                when {
                    focused -> accent.copy(alpha = 0.85f)
                    else -> Color.Transparent
                },
            )
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .onFocusChanged { state ->
                val isNowFocused = state.isFocused
                // The guard keeps the sound and controller side effects to real changes, since
                // focus callbacks can repeat an unchanged state.
                if (focused != isNowFocused) {
                    focused = isNowFocused
                    if (isNowFocused) {
                        controller.onSidebarFocused()
                        audioFeedback.playFocusGain()
                        // Records this key with position (index, 0), a single column, so the
                        // restore effect in GlassSidebar can return focus here.
                        controller.recordFocusForZone(TvFocusZone.Sidebar, item.key, Pair(index, 0))
                    }
                }
            }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (event.key) {
                    // Enter and centre activate the item and consume the event.
                    Key.DirectionCenter, Key.Enter -> {
                        onClick()
                        true
                    }

                    // Right on the selected item collapses to the content and consumes the key. On
                    // any other item it returns false, so default focus movement applies.
                    Key.DirectionRight -> {
                        if (selected) {
                            onCollapseToContent()
                            true
                        } else {
                            false
                        }
                    }

                    else -> false
                }
            }
            .focusable()
            .semantics(mergeDescendants = true) {
                contentDescription = label
                role = Role.Button
                stateDescription = selectedStateLabel
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        // Focus indicators take precedence over selection indicators. Each state stacks two
        // start-aligned bars of different widths and alpha.
        when {
            focused -> {
                Box(
                    Modifier.align(Alignment.CenterStart).width(3.dp).fillMaxHeight()
                        .background(NuvioTheme.colors.onPrimary, RoundedCornerShape(UnifiedTokens.Radius.sm)),
                )
                Box(
                    Modifier.align(Alignment.CenterStart).width(UnifiedTokens.Space.xxs).fillMaxHeight()
                        .background(NuvioTheme.colors.onPrimary.copy(alpha = 0.25f), RoundedCornerShape(UnifiedTokens.Radius.sm)),
                )
            }

            selected -> {
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .width(UnifiedTokens.Space.xs)
                        .fillMaxHeight()
                        .background(accent.copy(alpha = 0.15f), RoundedCornerShape(UnifiedTokens.Radius.xs)),
                )
                Box(
                    Modifier.align(Alignment.CenterStart).width(AccentBarWidth).fillMaxHeight()
                        .background(accent.copy(alpha = 0.55f), RoundedCornerShape(UnifiedTokens.Radius.sm)),
                )
            }
        }
        // The icon is pushed in further when an indicator bar is drawn, and otherwise uses the
        // plain sm inset.
        val iconStartPadding = when {
            focused || selected -> UnifiedTokens.Space.xs + UnifiedTokens.Space.xxs
            else -> UnifiedTokens.Space.sm
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = iconStartPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(imageVector = item.icon, contentDescription = null, Modifier.size(IconSize), tint = iconColor)
            // The label is shown only in the expanded rail, on a single line with an ellipsis,
            // using the same animated colour as the icon.
            if (expanded) {
                Spacer(Modifier.width(UnifiedTokens.Space.sm))
                Text(
                    text = label,
                    color = iconColor,
                    fontSize = UnifiedTokens.Type.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
