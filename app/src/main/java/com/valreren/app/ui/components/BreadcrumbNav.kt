/*
 * Draws a horizontal breadcrumb trail that is driven by focus, for TV remote navigation.
 * BreadcrumbNav lays each label out in a lazy row with ">" separators and remembers which index
 * last gained focus. BreadcrumbItem styles a single label and reports focus gains back to the
 * parent. It also turns a centre or Enter key release into a call to onCrumbSelected with that
 * crumb's index. The last crumb is styled as the current location, and a short underline marks the
 * remembered index.
 */
package com.valreren.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun BreadcrumbNav(
    crumbs: List<String>,
    onCrumbSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty list draws nothing. This also keeps focusedIndex from starting at lastIndex -1.
    if (crumbs.isEmpty()) return

    val listState = rememberLazyListState()
    // The underline starts on the last crumb, before any item has been focused. It is updated only
    // when an item gains focus and is never cleared on focus loss. So the underline stays on the
    // last focused crumb after focus leaves the row.
    var focusedIndex by remember { mutableIntStateOf(crumbs.lastIndex) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(UnifiedTokens.Space.xxl)
            .padding(
                horizontal = UnifiedTokens.Space.md,
                vertical = 0.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The lazy row holds every crumb and its separator, and it is given the full width of the
        // outer row.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                // Focus may not move down out of the breadcrumb row
                .focusProperties { down = FocusRequester.Cancel },
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each lazy item is one crumb plus its trailing separator. For three crumbs, the row
            // reads A > B > C, with no separator after C.
            itemsIndexed(crumbs) { index, crumb ->
                val isLast = index == crumbs.lastIndex
                val isFocused = focusedIndex == index

                // Both lambdas capture this item's index, so the parent learns the position rather
                // than the text.
                BreadcrumbItem(
                    text = crumb,
                    isFocused = isFocused,
                    isLast = isLast,
                    onFocus = { focusedIndex = index },
                    onSelect = { onCrumbSelected(index) }
                )

                // The separator is a plain Text with no focus modifier, so focus moves only
                // between crumbs.
                if (!isLast) {
                    Text(
                        text = ">",
                        modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xs),
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                }
            }
        }
    }
}

@Composable
private fun BreadcrumbItem(
    text: String,
    isFocused: Boolean,
    isLast: Boolean,
    onFocus: () -> Unit,
    onSelect: () -> Unit
) {
    val focusColor = Color.White
    // Only the last crumb gets the primary colour, the larger body size and bold weight, which
    // marks it as the current location.
    val textColor = if (isLast) NuvioTheme.colors.primary else NuvioTheme.colors.textSecondary
    val fontSize = if (isLast) UnifiedTokens.Type.body else UnifiedTokens.Type.bodySmall
    val fontWeight = if (isLast) UnifiedTokens.Type.weightBold else UnifiedTokens.Type.weightNormal

    Column(
        modifier = Modifier
            .onFocusChanged {
                // Only focus gains are reported. Losing focus leaves the parent's focusedIndex
                // unchanged.
                if (it.isFocused) onFocus()
            }
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Selection fires on key release, not key press. The matching KeyDown returns
                    // false and passes on to other handlers.
                    onSelect()
                    true
                } else {
                    // Every other key, including the arrow keys, is left unconsumed so focus can
                    // still move left and right.
                    false
                }
            }
            .focusable(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = fontSize,
            fontWeight = fontWeight
        )
        // The underline depends on the parent's remembered index rather than on this item's live
        // focus state.
        if (isFocused) {
            Box(
                modifier = Modifier
                    .width(24.dp)
                    .height(2.dp)
                    .background(focusColor)
            )
        }
    }
}
