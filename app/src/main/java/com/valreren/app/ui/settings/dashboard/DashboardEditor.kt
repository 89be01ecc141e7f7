/*
 * Draws a TV settings screen that lists dashboard rows and closes with a Done button; each row can
 * be switched on or off and moved up or down with D-pad-focusable buttons. DashboardEditor keeps
 * no list state. It draws the rows it is given and reports each action as an index through the
 * caller's callbacks, so a toggle or reorder appears only once the caller passes a new list.
 * DashboardRowItem draws one row: a toggle, a title with an optional subtitle, and arrow buttons
 * that appear only while focus is inside that row. Focus can enter through an optional requester
 * attached to the first row's toggle. Each row also keeps its own requester, which pulls focus
 * back to its toggle when a move removes the arrow that was pressed.
 */
package com.valreren.app.ui.settings.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Each callback receives the row's position in the list as it was when composed. All callbacks
 * default to doing nothing. With a null contentFocusRequester, no requester is attached and focus
 * entry is left to the default focus search.
 */
@Composable
fun DashboardEditor(
    rows: List<DashboardRowUi>,
    onMoveUp: (Int) -> Unit = {},
    onMoveDown: (Int) -> Unit = {},
    onToggle: (Int, Boolean) -> Unit = { _, _ -> },
    onBack: () -> Unit = {},
    contentFocusRequester: FocusRequester? = null
) {
    // Only contentPadding is read from the metrics. It sets the margin around the whole screen,
    // header and Done button included.
    val metrics = LocalTvLayoutMetrics.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background)
            .padding(metrics.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Dashboard Editor",
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = UnifiedTokens.Type.weightBold
            ),
            color = NuvioTheme.colors.textPrimary
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

        Text(
            text = "Reorder and customize your home screen rows",
            color = NuvioTheme.colors.textSecondary
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

        // Worked example: with five rows (lastIndex 4), index 1 gets upReachesTop and index 3 gets
        // downReachesBottom, since one press moves either of them to an end. With two rows, index
        // 0 is flagged for down and index 1 for up. With one row, neither flag matters because no
        // arrows show.
        LazyColumn(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
        ) {
            // Each item's lambdas capture the index from this composition. After a reorder, the
            // new list recomposes the items and refreshes those indices; keyed by row id, an item
            // (and the arrow focused in it) moves with its row. The first row gets no up
            // arrow and the last row no down arrow. A single row gets neither, and an empty list
            // shows nothing between the header and the Done button.
            itemsIndexed(rows, key = { _, row -> row.id }) { index, row ->
                DashboardRowItem(
                    row = row,
                    focusRequester = contentFocusRequester.takeIf { index == 0 },
                    canMoveUp = index > 0,
                    canMoveDown = index < rows.lastIndex,
                    onMoveUp = { onMoveUp(index) },
                    onMoveDown = { onMoveDown(index) },
                    upReachesTop = index == 1,
                    downReachesBottom = index == rows.lastIndex - 1,
                    onToggle = { onToggle(index, it) }
                )
            }
        }

        // The list takes all height left over, pinning Done to the bottom. This only works
        // because the outer Column fills the screen.
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

        // The button calls onBack directly. Its container is the accent color at 15% alpha, rising
        // to 25% with a 5% scale-up when focused, and the focus-ring border is drawn only in the
        // focused state.
        Surface(
            onClick = onBack,
            shape = ClickableSurfaceDefaults.shape(
                shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
            ),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.accent.copy(alpha = 0.15f),
                focusedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.25f)
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(
                        UnifiedTokens.Focus.borderWidth,
                        NuvioTheme.colors.focusRing
                    ),
                    shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
                )
            )
        ) {
            Text(
                text = "Done",
                modifier = Modifier.padding(
                    horizontal = UnifiedTokens.Space.lg,
                    vertical = UnifiedTokens.Space.sm
                ),
                color = NuvioTheme.colors.accent,
                style = MaterialTheme.typography.labelLarge.copy(
                    fontWeight = UnifiedTokens.Type.weightBold
                )
            )
        }
    }
}

/**
 * All row data and actions come from DashboardEditor, which derives the move flags from the item's
 * index. The only state held here is the focus flag and the toggle's requester.
 */
@Composable
private fun DashboardRowItem(
    row: DashboardRowUi,
    focusRequester: FocusRequester?,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    upReachesTop: Boolean,
    downReachesBottom: Boolean,
    onToggle: (Boolean) -> Unit
) {
    // Held per item and lost when the item leaves composition. A row that scrolls back into view
    // therefore starts unfocused. The row itself takes no focus: the D-pad reaches its toggle and
    // arrows, and the row counts as focused while one of them is.
    var isFocused by remember { mutableStateOf(false) }
    // A move that takes the row to the top or bottom removes the arrow pressed, so focus goes to
    // the toggle first and stays on the moved row.
    val toggleFocus = remember { FocusRequester() }

    // The empty onClick does nothing, and with focus disabled this surface only provides the card
    // background. onFocusChanged sits before focusProperties and reads hasFocus rather than
    // isFocused, so it tracks focus held by the children.
    Surface(
        onClick = { },
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.hasFocus }
            .focusProperties { canFocus = false },
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
        ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.backgroundCard,
            focusedContainerColor = NuvioTheme.colors.focusBackground
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(
                    width = UnifiedTokens.Focus.borderWidth,
                    color = NuvioTheme.colors.focusRing
                ),
                shape = RoundedCornerShape(UnifiedTokens.Radius.sm)
            )
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)
        ) {
            // Both requesters are chained onto the same toggle. The caller's requester is present
            // only on the item at index 0, so after a reorder it moves to whichever row is now
            // first. toggleFocus belongs to this item alone. Pressing the toggle asks for the
            // opposite of the current row.enabled and changes nothing locally.
            Surface(
                onClick = { onToggle(!row.enabled) },
                modifier = (focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier).focusRequester(toggleFocus),
                shape = ClickableSurfaceDefaults.shape(
                    shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
                ),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (row.enabled) NuvioTheme.colors.secondary.copy(alpha = 0.3f)
                    else NuvioTheme.colors.textSecondary.copy(alpha = 0.1f),
                    focusedContainerColor = if (row.enabled) NuvioTheme.colors.secondary.copy(alpha = 0.45f)
                    else NuvioTheme.colors.textSecondary.copy(alpha = 0.2f)
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.05f)
            ) {
                // The label and its color follow row.enabled. After a press, they flip only when
                // the caller supplies the updated row. Enabled rows use the secondary color at 30%
                // alpha, or 45% when focused; disabled rows use textSecondary at 10% or 20%.
                Text(
                    text = if (row.enabled) "ON" else "OFF",
                    modifier = Modifier.padding(
                        horizontal = UnifiedTokens.Space.sm,
                        vertical = UnifiedTokens.Space.xxs
                    ),
                    color = if (row.enabled) NuvioTheme.colors.secondary else NuvioTheme.colors.textTertiary,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = UnifiedTokens.Type.weightBold
                    )
                )
            }

            // weight(1f) takes the width left between the toggle and the arrows, so the arrows sit
            // at the row's right end. When the arrows are hidden, this column widens to fill their
            // space.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = row.title,
                    color = NuvioTheme.colors.textPrimary,
                    style = MaterialTheme.typography.titleSmall
                )
                // An empty subtitle adds no second line, leaving the card with just the title.
                if (row.subtitle.isNotEmpty()) {
                    Text(
                        text = row.subtitle,
                        color = NuvioTheme.colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Move buttons are only shown while the row has focus
            if (isFocused && canMoveUp) {
                // The focus request runs before onMoveUp. Focus is therefore already on the toggle
                // when the new list arrives and drops this arrow at index 0. For rows not reaching
                // the top, focus stays on the arrow, which moves with its keyed item.
                Surface(
                    onClick = { if (upReachesTop) toggleFocus.requestFocus(); onMoveUp() },
                    shape = ClickableSurfaceDefaults.shape(
                        shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
                    ),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        focusedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.2f)
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
                ) {
                    Text("▲", modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
                }
            }

            if (isFocused && canMoveDown) {
                // The order is the same as for the up arrow. Only a row moving into the last
                // place, where canMoveDown becomes false, sends focus to its toggle before the
                // move is reported.
                Surface(
                    onClick = { if (downReachesBottom) toggleFocus.requestFocus(); onMoveDown() },
                    shape = ClickableSurfaceDefaults.shape(
                        shape = RoundedCornerShape(UnifiedTokens.Radius.xs)
                    ),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        focusedContainerColor = NuvioTheme.colors.accent.copy(alpha = 0.2f)
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
                ) {
                    Text("▼", modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
                }
            }
        }
    }
}
