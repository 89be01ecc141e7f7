/*
 * Lists the apps that accept a video view intent for the stream URL in a panel over the player,
 * and reports the chosen package through onSelectPlayer. The package manager is queried once, when
 * the panel first composes, and the default player's package is moved to the top. Each result
 * becomes a focusable row, and selecting it passes that package. The close button and the
 * scaffold's dismiss both call onClose.
 */
package com.valreren.app.ui.screens.player

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/** "Open in..." side sheet for the installed apps that play the stream's URL, the default player first. */
@Composable
fun ExternalPlayerSheet(
    streamUrl: String?,
    defaultPlayer: String,
    onSelectPlayer: (packageKey: String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // visible is fixed to true, so the sheet shows whenever the caller composes it. onClose
    // handles both the scaffold's dismissal and the close button.
    PlayerOverlayScaffold(visible = true, onDismiss = onClose, modifier = modifier) {
        // The start padding comes before clip and background, so it leaves a transparent gap
        // beside the panel. The last padding insets the content inside the rounded, 96% opaque
        // background. CenterStart is a two-axis alignment, so the panel sits at the vertical
        // middle of the left edge.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .width(480.dp)
                .padding(start = UnifiedTokens.Space.xxl)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.md))
                .background(NuvioTheme.colors.surfaceTop.copy(alpha = 0.96f))
                .padding(UnifiedTokens.Space.lg),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    "Open in...",
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.title,
                    fontWeight = FontWeight.Bold,
                )
                // A focusedScale of 1 stops the close button from growing on focus, so focus shows
                // only as the tinted background and the accent border.
                Surface(
                    onClick = onClose,
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.2f),
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(BorderStroke(2.dp, NuvioTheme.colors.accent)),
                    ),
                ) {
                    Icon(Icons.Outlined.Close, null, Modifier.padding(8.dp), tint = NuvioTheme.colors.textPrimary)
                }
            }

            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

            // The first value of each entry is the package passed to onSelectPlayer. The label and
            // description are only displayed. List order is the top-to-bottom display order and
            // the D-pad focus order.
            val context = LocalContext.current
            // remember has no keys, so the query runs only on first composition. A different
            // streamUrl or defaultPlayer passed later leaves the list unchanged while the sheet
            // stays composed. A null streamUrl becomes an empty string before parsing.
            val players = remember {
                // Each match becomes (package, label, package): loadLabel supplies the visible app
                // name, and the package name doubles as the description line. sortedByDescending
                // on a Boolean puts true first and keeps the others in order. With matches A, B, C
                // and B as the default, the order becomes B, A, C. If no package equals
                // defaultPlayer, the query order is kept.
                context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(streamUrl.orEmpty()), "video/*"), 0)
                    .map { Triple(it.activityInfo.packageName, it.loadLabel(context.packageManager).toString(), it.activityInfo.packageName) }
                    .sortedByDescending { it.first == defaultPlayer }
            }

            // The remember call runs once per row at a fixed position in the loop. This works
            // because the list is kept while the sheet is shown; reordering it between compositions
            // would move each row's focus state to a different player.
            players.forEach { (key, label, desc) ->
                var isFocused by remember { mutableStateOf(false) }
                // Clicking a row only reports its package, and launching the app is left to
                // onSelectPlayer. The slight focused scale and the accent border mark the row the
                // D-pad will select.
                Surface(
                    onClick = { onSelectPlayer(key) },
                    modifier = Modifier.fillMaxWidth().onFocusChanged { isFocused = it.isFocused },
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.sm)),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = NuvioTheme.colors.surface.copy(alpha = 0.6f),
                        focusedContainerColor = NuvioTheme.colors.accentSoft.copy(alpha = 0.25f),
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.02f),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(BorderStroke(2.dp, NuvioTheme.colors.accent)),
                    ),
                ) {
                    Row(
                        modifier = Modifier.padding(UnifiedTokens.Space.md),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the text column all the width left in the row, so a
                        // long package name is cut to one line with an ellipsis instead of
                        // widening the row.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(label, color = NuvioTheme.colors.textPrimary, fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.SemiBold)
                            Text(desc, color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
                // This small gap follows every row, including the last one.
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
            }
        }
    }
}
