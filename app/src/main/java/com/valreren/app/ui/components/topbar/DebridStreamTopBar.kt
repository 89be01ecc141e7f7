/*
 * Draws a full-screen black layout with a 52dp row of navigation tabs across the top and the
 * caller's content filling the area below. DebridStreamTopBar makes one FocusRequester per item
 * and passes each tab its neighbours' requesters, so D-pad left and right move along the row and
 * stop at both ends. Down goes to contentFocusRequester when given, and up is blocked. TopBarTab
 * reads its own focus state to pick colours, animate a 1.1x zoom and decide whether to draw the
 * selected-tab gradient and border.
 */
package com.valreren.app.ui.components.topbar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.UnifiedTokens

private val DebridAccent = Color(0xFF01A3F8)
private val DebridAccentTint = Color(0x1A2CA1F7)
private val TopBarBlack = Color(0xFF000000)
private val TopBarInactiveText = Color(0xFFF8F8F8)
private val TopBarFocusedText = Color(0xFF000000)
/**
 * Shared by the Surface shape and the selected-tab border, so both outlines follow the same
 * corners.
 */
private val TopBarTabShape = RoundedCornerShape(UnifiedTokens.Radius.sm)
private val TopBarTabHeight = 45.dp

/**
 * A tab counts as selected when its route equals selectedRoute by string equality; clicking a tab
 * passes its route to onNavigate, and when no item matches, no tab is styled as selected.
 */
@Composable
fun DebridStreamTopBar(
    items: List<SidebarItem>,
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
    contentFocusRequester: FocusRequester? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(TopBarBlack),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = UnifiedTokens.Space.lg),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the tab group take all the width left in the bar, so the tabs start
            // at the left padding.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Keyed on items, so the same requesters survive recomposition and are rebuilt
                // only when the list changes; a requester's index always matches its tab's index.
                val focusRequesters = remember(items) {
                    List(items.size) { FocusRequester() }
                }
                items.forEachIndexed { index, item ->
                    val onClick = remember(onNavigate, item) { { onNavigate(item.route) } }
                    // getOrNull gives null at the ends of the list: with three items, index 0 gets
                    // no left neighbour and index 2 gets no right neighbour, and TopBarTab turns
                    // those nulls into Cancel.
                    TopBarTab(
                        item = item,
                        isSelected = item.route == selectedRoute,
                        focusRequester = focusRequesters[index],
                        leftRequester = focusRequesters.getOrNull(index - 1),
                        rightRequester = focusRequesters.getOrNull(index + 1),
                        downRequester = contentFocusRequester,
                        onClick = onClick,
                    )
                }
            }
        }

        // Takes the height left below the 52dp bar and places the caller's content at the top
        // left.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

/**
 * Shows one tab as a Surface whose colours, border and scale come from whether it is focused or
 * selected; its focus requesters fix where the D-pad can move from it.
 */
@Composable
private fun TopBarTab(
    item: SidebarItem,
    isSelected: Boolean,
    focusRequester: FocusRequester,
    leftRequester: FocusRequester?,
    rightRequester: FocusRequester?,
    downRequester: FocusRequester?,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Comes from the same source that is passed to the Surface, so it follows the Surface's real
    // focus.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.1f else 1.0f,
        animationSpec = tween(
            durationMillis = 200,
            easing = FastOutSlowInEasing,
        ),
        label = "topBarTabScale",
    )
    // Only these two route strings show an icon; every other route shows its text label.
    val isIconOnly = item.route == "search" || item.route == "settings"

    // Focus alone picks the fill: white when focused, clear otherwise, whether selected or not.
    val backgroundColor = when {
        isFocused -> Color.White
        else -> Color.Transparent
    }
    // Order matters: a focused tab is black on white even when it is selected; a tab that is
    // neither focused nor selected uses the inactive colour at 72% alpha.
    val contentColor = when {
        isFocused -> TopBarFocusedText
        isSelected -> Color.White
        else -> TopBarInactiveText.copy(alpha = 0.72f)
    }

    // Each colour is given for both plain and focused states, so the Surface adds no focus colour
    // of its own; the colours above decide everything.
    Surface(
        onClick = onClick,
        shape = ClickableSurfaceDefaults.shape(TopBarTabShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = backgroundColor,
            contentColor = contentColor,
            focusedContainerColor = backgroundColor,
            focusedContentColor = contentColor,
        ),
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = 1.0f,
            pressedScale = 1.0f,
        ),
        modifier = Modifier
            .focusRequester(focusRequester)
            .focusProperties {
                // Cancel stops focus from leaving in that direction, so up never leaves the bar
                // and down is blocked when no content requester was given.
                up = FocusRequester.Cancel
                left = leftRequester ?: FocusRequester.Cancel
                right = rightRequester ?: FocusRequester.Cancel
                down = downRequester ?: FocusRequester.Cancel
            }
            .graphicsLayer {
                // Scales the drawn layer only, so the 1.1x zoom does not change layout or push the
                // next tabs aside.
                scaleX = scale
                scaleY = scale
            }
            .height(TopBarTabHeight)
            .then(
                if (isSelected && !isFocused) {
                    // Only a selected tab that is not focused gets a left-to-right gradient ending
                    // in the accent tint and a thin accent border; once focused, the white fill
                    // marks it instead.
                    Modifier
                        .drawBehind {
                            drawRoundRect(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(Color.Transparent, DebridAccentTint),
                                ),
                                cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()),
                            )
                        }
                        .border(0.6.dp, DebridAccent, TopBarTabShape)
                } else {
                    Modifier
                },
            ),
        interactionSource = interactionSource,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (isIconOnly) {
                // The search route gets the search icon and any other icon-only route, that is
                // settings, gets the settings icon.
                Icon(
                    imageVector = if (item.route == "search") Icons.Default.Search else Icons.Default.Settings,
                    contentDescription = stringResource(item.labelResId),
                    modifier = Modifier.size(20.dp),
                    tint = contentColor,
                )
            } else {
                Text(
                    text = stringResource(item.labelResId),
                    style = MaterialTheme.typography.titleSmall,
                    color = contentColor,
                    fontWeight = if (isFocused) {
                        UnifiedTokens.Type.weightSemiBold
                    } else {
                        UnifiedTokens.Type.weightNormal
                    },
                )
            }
        }
    }
}
