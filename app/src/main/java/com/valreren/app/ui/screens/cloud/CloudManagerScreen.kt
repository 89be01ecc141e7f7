/*
 * Renders a TV screen that lists each connected debrid account with its cloud items, reading
 * everything from the view model's uiState flow and sending every user action (refresh,
 * disconnect, select, play, close) back to view model methods. A playback request comes back
 * through uiState.playbackTarget: an effect passes its url and title to onPlayCloudItem and then
 * calls consumePlaybackTarget. Each account gets a CloudProviderCard, whose CloudItemRows are
 * linked into one Up/Down focus chain. Whatever item uiState.selectedItem holds is shown in
 * CloudItemDetailPanel below the list, and that panel pulls focus to its Play button. The private
 * helpers at the end build the subtitle, byte, speed and ETA strings, and isDownloading decides
 * when a row shows a progress ring, live speed and ETA.
 */
package com.valreren.app.ui.screens.cloud

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.valreren.app.ui.util.requestFocusAfterFrames
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import androidx.tv.material3.Text
import com.valreren.app.data.debrid.DebridAccountInfo
import com.valreren.app.data.debrid.DebridCloudItem
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.components.LoadingMessage
import com.valreren.app.ui.components.EmptyStateMessage
import com.valreren.app.ui.focus.rememberTvFocusState
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cloud Manager screen - view debrid accounts and cloud transfers, disconnect providers.
 *  - Provider cards show premium status (PREMIUM ✓), email, expiry, traffic usage
 *  - Active transfers list with progress rings, speed, ETA, status
 *  - "Open in hub" → selects item, "Play" button per row
 *  - Disconnect per provider
 */
@Composable
fun CloudManagerScreen(
    onBack: () -> Unit,
    onPlayCloudItem: (url: String, title: String) -> Unit,
    viewModel: CloudManagerViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // Collecting with the lifecycle stops reading the flow while the screen is below STARTED, and
    // each new state value recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The target is pulled out on its own so it can key the effect below; the effect then restarts
    // only when the target itself changes, not on every other state change.
    val playbackTarget = uiState.playbackTarget

    // For each distinct target value the effect runs once: a null target returns at once, and a
    // non-null one is handed to the caller and then reported back through consumePlaybackTarget.
    LaunchedEffect(playbackTarget) {
        // This reads the current uiState value at the moment the effect runs, so a null here ends
        // the effect without calling the navigation callback.
        val target = uiState.playbackTarget ?: return@LaunchedEffect
        onPlayCloudItem(target.url, target.title)
        viewModel.consumePlaybackTarget()
    }

    // The requesters are remembered so the same instance stays attached to its button across
    // recompositions; a new FocusRequester on each pass would not be linked to any node.
    val backRequester = remember { FocusRequester() }
    val retryRequester = remember { FocusRequester() }
    val refreshAllRequester = remember { FocusRequester() }

    // Back and Escape are caught here in the preview pass, before any focused child sees them.
    // Only KeyDown is handled, so the matching KeyUp is passed on unconsumed.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.xl)
            .verticalScroll(rememberScrollState())
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && (event.key == Key.Back || event.key == Key.Escape)) {
                    // Returning true consumes the key-down so no child or system handler also acts
                    // on Back.
                    onBack(); true
                } else false
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Header ────────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Debrid Cloud",
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = UnifiedTokens.Type.headline,
                    fontWeight = UnifiedTokens.Type.weightBold,
                ),
                color = NuvioTheme.colors.textPrimary,
            )
            // The header Back button and the Back/Escape keys both lead to the same onBack
            // callback.
            Button(
                onClick = onBack,
                modifier = Modifier.focusRequester(backRequester),
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.surfaceHigh,
                    contentColor = NuvioTheme.colors.textSecondary,
                ),
            ) {
                Text("← Back", style = NuvioTheme.type.body, maxLines = 1)
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xl))

        // ── Playback loading banner ──────────────────────────────────────────
        if (uiState.isResolvingPlayback) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                colors = SurfaceDefaults.colors(
                    containerColor = NuvioTheme.colors.accent.copy(alpha = 0.16f),
                ),
            ) {
                Text(
                    text = "Loading remote file...",
                    style = NuvioTheme.type.body,
                    color = NuvioTheme.colors.highlightPrimary,
                    maxLines = 1,
                    modifier = Modifier.padding(
                        horizontal = UnifiedTokens.Space.md,
                        vertical = UnifiedTokens.Space.sm,
                    ),
                )
            }
            Spacer(Modifier.height(UnifiedTokens.Space.md))
        }

        // Only one branch is shown, in this priority order: loading, then error, then no accounts,
        // then the cards. For example, a state with isLoading true and an error set shows only the
        // loading message.
        if (uiState.isLoading) {
            LoadingMessage("Loading account info...")
        } else if (uiState.error != null) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = uiState.error ?: "Unknown error",
                    fontSize = UnifiedTokens.Type.body,
                    color = NuvioTheme.colors.error,
                )
                Spacer(Modifier.height(UnifiedTokens.Space.md))
                // Retry and the later Check Status All button both call the same refresh.
                Button(
                    onClick = viewModel::refresh,
                    modifier = Modifier.focusRequester(retryRequester),
                    colors = ButtonDefaults.colors(
                        containerColor = NuvioTheme.colors.accent,
                    ),
                ) {
                    Text("Retry", style = NuvioTheme.type.body)
                }
            }
        } else if (uiState.debridAccounts.isEmpty()) {
            // An empty account collection shows this message, and the Check Status All button is
            // not drawn in that case.
            EmptyStateMessage(
                icon = "☁",
                title = "No debrid services connected",
                subtitle = "Connect a service in Settings to view your cloud.",
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            // Entries are destructured into provider and account info. The info may be null, and
            // the card then shows an error badge and no account details.
            for ((provider, info) in uiState.debridAccounts) {
                CloudProviderCard(
                    provider = provider,
                    account = info,
                    items = uiState.cloudItems[provider] ?: emptyList(),
                    liveStats = uiState.liveStats,
                    onDisconnect = { viewModel.disconnect(provider) },
                    onSelectItem = viewModel::selectItem,
                    onPlayItem = viewModel::playItem,
                )
                // Spacing follows every card, the last one included, before the larger gap above
                // the refresh button.
                Spacer(Modifier.height(UnifiedTokens.Space.md))
            }

            Spacer(Modifier.height(UnifiedTokens.Space.lg))

            // The button is centred with align because the parent column aligns its children to
            // the start.
            Button(
                onClick = viewModel::refresh,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .focusRequester(refreshAllRequester),
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.surfaceHigh,
                    contentColor = NuvioTheme.colors.textSecondary,
                ),
            ) {
                Text("Check Status All", style = NuvioTheme.type.body)
            }
        }

        // ── Expanded detail ──────────────────────────────────────────────────
        uiState.selectedItem?.let { item ->
            Spacer(Modifier.height(UnifiedTokens.Space.md))
            // The panel is outside the if-chain, so a selected item stays visible even while
            // loading or in the error state. It is placed after the cards, at the end of the
            // scrolling column.
            CloudItemDetailPanel(
                item = item,
                onClose = viewModel::clearSelection,
                onPlay = { viewModel.playItem(item) },
            )
        }

        // Extra bottom space lets the last element scroll fully clear of the screen edge.
        Spacer(Modifier.height(UnifiedTokens.Space.xl))
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Provider Card — PREMIUM ✓ badge, email, expires, traffic usage,
// active transfers section
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun CloudProviderCard(
    provider: DebridProvider,
    account: DebridAccountInfo?,
    items: List<DebridCloudItem>,
    liveStats: Map<String, TorrentLiveStats>,
    onDisconnect: () -> Unit,
    onSelectItem: (DebridCloudItem) -> Unit,
    onPlayItem: (DebridCloudItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A card stacks a header, optional account rows, the transfer list and a Disconnect button,
    // with small even spacing between them.
    Surface(
        modifier = modifier.fillMaxWidth(),
        colors = SurfaceDefaults.colors(containerColor = NuvioTheme.colors.surface),
    ) {
        Column(
            modifier = Modifier.padding(UnifiedTokens.Space.lg),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            // Provider header with status
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = provider.displayName,
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontSize = UnifiedTokens.Type.title,
                        fontWeight = UnifiedTokens.Type.weightBold,
                    ),
                    color = NuvioTheme.colors.textPrimary,
                )
                // There are three badge cases: premium account, non-premium account, or no account
                // info at all, and the last one is shown as an error.
                when {
                    account != null && account.isPremium -> Text(
                        "PREMIUM ✓",
                        fontSize = UnifiedTokens.Type.bodySmall,
                        fontWeight = UnifiedTokens.Type.weightSemiBold,
                        color = NuvioTheme.colors.success,
                    )
                    account != null -> Text(
                        "FREE",
                        fontSize = UnifiedTokens.Type.bodySmall,
                        color = NuvioTheme.colors.textTertiary,
                    )
                    else -> Text(
                        "⚠ Error",
                        fontSize = UnifiedTokens.Type.bodySmall,
                        color = NuvioTheme.colors.error,
                    )
                }
            }

            // Account details
            if (account != null) {
                InfoRow("Email", account.email)

                // A non-positive expiresAt is taken as "no expiry known" and hides the row.
                // Positive values are read as epoch milliseconds, as Date(long) expects.
                if (account.expiresAt > 0) {
                    // A fixed US locale keeps the month abbreviation in English whatever the
                    // device language is.
                    val fmt = SimpleDateFormat("MMM dd, yyyy", Locale.US)
                    val expiryStr = fmt.format(Date(account.expiresAt))
                    InfoRow("Expires", expiryStr)
                }

                // The traffic row appears only when a positive limit is reported. For example,
                // 536,870,912 used of 2,147,483,648 renders "512 MB / 2.0 GB used today".
                if (account.trafficMax > 0) {
                    val used = formatBytes(account.trafficUsed)
                    val max = formatBytes(account.trafficMax)
                    InfoRow("Traffic", "$used / $max used today")
                }
            }

            // Active transfers section
            Text(
                "Active Transfers",
                fontSize = UnifiedTokens.Type.control,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
                color = NuvioTheme.colors.textSecondary,
            )

            // An empty list for this provider shows a placeholder, and no focus requesters are
            // created for it.
            if (items.isEmpty()) {
                EmptyStateMessage(
                    icon = "📂",
                    title = "No cloud transfers found yet",
                    subtitle = "Your cloud transfers will appear here.",
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                // The requesters are rebuilt only when the item count changes. If the list keeps
                // the same size with different items, the requesters are reused by position.
                val itemRequesters = remember(items.size) {
                    List(items.size) { FocusRequester() }
                }
                // Each row is linked to its neighbours so Up and Down move inside this card's
                // list. The ends get Cancel, so focus stops there. For three rows: row 0 has up
                // Cancel and down row 1, and row 2 has up row 1 and down Cancel.
                items.forEachIndexed { index, item ->
                    val liveStat = liveStats[item.id]
                    // Live stats are looked up by item id. Items with no entry get null, which
                    // hides their speed and ETA.
                    CloudItemRow(
                        item = item,
                        liveStat = liveStat,
                        onSelect = { onSelectItem(item) },
                        onPlay = { onPlayItem(item) },
                        index = index,
                        focusRequester = itemRequesters[index],
                        upRequester = if (index > 0) itemRequesters[index - 1] else FocusRequester.Cancel,
                        downRequester = if (index < items.size - 1) itemRequesters[index + 1] else FocusRequester.Cancel,
                    )
                }
            }

            // Disconnect button
            Button(
                onClick = onDisconnect,
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.error.copy(alpha = 0.15f),
                    contentColor = NuvioTheme.colors.error,
                ),
            ) {
                Text("Disconnect", style = NuvioTheme.type.bodySmall, color = NuvioTheme.colors.error)
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Individual cloud item row — progress ring, speed, ETA, status, play
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun CloudItemRow(
    item: DebridCloudItem,
    liveStat: TorrentLiveStats?,
    onSelect: () -> Unit,
    onPlay: () -> Unit,
    index: Int = 0,
    focusRequester: FocusRequester? = null,
    upRequester: FocusRequester? = null,
    downRequester: FocusRequester? = null,
) {
    // This interaction source drives the row's focused background. It also has to be the one
    // passed to clickable (whose node takes D-pad focus) and focusable below, or the colour would
    // not follow focus.
    val (interactionSource, focused) = rememberTvFocusState()
    // The focused state is a State object; reading it through the delegate recomposes the row when
    // focus enters or leaves.
    val focusState by focused
    // The status check runs once here and controls the ring, the speed/ETA texts and the status
    // colour below.
    val downloading = item.isDownloading()
    // A null progress counts as 0, and values are clamped to 0..100, so 120 becomes 100 and -5
    // becomes 0 before the ring sees them.
    val progress = item.progress?.coerceIn(0f, 100f) ?: 0f

    // Speed & ETA — use live stat values if available, otherwise hide
    val speedText = liveStat?.let { stat ->
        if (stat.downloadSpeedBytesPerSec > 0) formatSpeed(stat.downloadSpeedBytesPerSec) else null
    }
    // The ETA is hidden both when there is no live stat and when the stat has no etaSeconds. A
    // zero speed, by contrast, hides only the speed text.
    val etaText = liveStat?.etaSeconds?.let { formatEta(it) }

    // The background switches to the focus colour while the row is focused and to a translucent
    // surface otherwise.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        colors = SurfaceDefaults.colors(
            containerColor = if (focusState) NuvioTheme.colors.focusBackground
            else NuvioTheme.colors.surfaceHigh.copy(alpha = 0.55f),
        ),
    ) {
        // The modifier order matters. clickable gets the shared interaction source, the optional
        // requester and focus properties are applied next, and focusable uses the same source so
        // focus changes update the colour.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(interactionSource = interactionSource, indication = null, onClick = onSelect)
                .then(
                    if (focusRequester != null) Modifier
                        .focusRequester(focusRequester)
                        .focusProperties {
                            // A null neighbour falls back to Cancel, so without a neighbour Up and
                            // Down stay on this row. A row with no focusRequester skips these
                            // overrides and uses the default traversal.
                            up = upRequester ?: FocusRequester.Cancel
                            down = downRequester ?: FocusRequester.Cancel
                        }
                    else Modifier
                )
                .focusable(interactionSource = interactionSource)
                .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.sm),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Animated progress ring for downloading items
            if (downloading) {
                // The ring appears only for downloading statuses and takes a fixed 40dp on the
                // left of the row.
                LiveProgressRing(
                    progress = progress,
                    modifier = Modifier.size(40.dp),
                )
                Spacer(Modifier.width(UnifiedTokens.Space.sm))
            }

            // Name + info
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.name,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    color = NuvioTheme.colors.textPrimary,
                    maxLines = 1,
                )
                // Subtitle row: size, files, progress, speed, ETA
                Row(
                    horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
                    verticalAlignment = Alignment.Top,
                ) {
                    // For downloading items the subtitle leaves out the percentage, because the
                    // ring already shows it.
                    Text(
                        text = buildCloudItemSubtitle(item),
                        fontSize = UnifiedTokens.Type.caption,
                        color = NuvioTheme.colors.textTertiary,
                        maxLines = 1,
                    )
                    // Speed & ETA — visible while downloading
                    if (downloading && speedText != null) {
                        // Speed and ETA are each shown on their own condition, so a known ETA with
                        // zero speed still shows the ETA.
                        Text(
                            text = speedText,
                            fontSize = UnifiedTokens.Type.caption,
                            fontWeight = UnifiedTokens.Type.weightSemiBold,
                            color = NuvioTheme.colors.accent,
                        )
                    }
                    if (downloading && etaText != null) {
                        Text(
                            text = "· $etaText",
                            fontSize = UnifiedTokens.Type.caption,
                            color = NuvioTheme.colors.textSecondary,
                        )
                    }
                }
            }

            // The colour is matched without regard to case: "downloaded" or "finished" is shown as
            // success, any isDownloading status (for example "Queued") as accent, and anything
            // else as secondary.
            Text(
                text = item.status.uppercase(),
                fontSize = UnifiedTokens.Type.caption,
                color = when {
                    item.status.equals("downloaded", true) || item.status.equals("finished", true) -> NuvioTheme.colors.success
                    downloading -> NuvioTheme.colors.accent
                    else -> NuvioTheme.colors.textSecondary
                },
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )

            Spacer(Modifier.width(UnifiedTokens.Space.sm))

            // "Open in hub" calls the same onSelect as clicking the row itself.
            Button(
                onClick = onSelect,
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.surface,
                    contentColor = NuvioTheme.colors.textSecondary,
                ),
            ) {
                Text("Open in hub", style = NuvioTheme.type.caption, color = NuvioTheme.colors.textPrimary)
            }
            Spacer(Modifier.width(UnifiedTokens.Space.xs))
            // Play is enabled only when the item has a playable URL, and the disabled colours
            // apply until then.
            Button(
                onClick = onPlay,
                enabled = item.playableUrl != null,
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.accent,
                    contentColor = NuvioTheme.colors.textPrimary,
                    disabledContainerColor = NuvioTheme.colors.surface,
                    disabledContentColor = NuvioTheme.colors.textDisabled,
                ),
            ) {
                // The explicit black colour on the Text overrides the content colour the button
                // supplies, in both the enabled and disabled state.
                Text("Play", style = NuvioTheme.type.caption, color = Color.Black)
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Live progress ring — animated circular indicator
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun LiveProgressRing(
    progress: Float,
    modifier: Modifier = Modifier,
) {
    // The animation target is progress divided by 100, so the ring sweeps a 0..1 fraction. A new
    // value animates from the current position over the token duration.
    val animatedProgress by animateFloatAsState(
        targetValue = progress / 100f,
        animationSpec = tween(durationMillis = UnifiedTokens.Motion.default),
    )
    // Colours are read during composition so the draw lambdas below capture plain Color values.
    val progressColor = NuvioTheme.colors.accent
    val trackColor = NuvioTheme.colors.surfaceHigh

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Background track
        Canvas(modifier = Modifier.fillMaxSize()) {
            // With default arguments the circle is centred and its radius is half the smaller
            // side, so the track fills the whole disc behind the arc.
            drawCircle(color = trackColor)
        }
        // Progress arc
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The arc rectangle is inset by half the stroke so the stroke stays inside the bounds.
            // At 2x density a 40dp ring is 80px: the stroke is 6px, the inset 3px and the arc box
            // 74×74 at (3,3).
            val strokeWidth = 3.dp.toPx()
            val inset = strokeWidth / 2
            // The arc starts at -90°, the top, and sweeps clockwise, so 0.5 draws 180° down to the
            // bottom.
            drawArc(
                color = progressColor,
                startAngle = -90f,
                sweepAngle = animatedProgress * 360f,
                useCenter = false,
                topLeft = Offset(inset, inset),
                size = Size(size.width - strokeWidth, size.height - strokeWidth),
                style = Stroke(
                    width = strokeWidth,
                    cap = StrokeCap.Round,
                ),
            )
        }
        // The label uses the raw, not the animated, progress and truncates it, so 99.9 shows
        // "99%".
        Text(
            text = "${progress.toInt()}%",
            fontSize = 9.sp,
            fontWeight = UnifiedTokens.Type.weightBold,
            color = NuvioTheme.colors.textPrimary,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Expanded detail panel for a selected cloud item
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun CloudItemDetailPanel(
    item: DebridCloudItem,
    onClose: () -> Unit,
    onPlay: () -> Unit,
) {
    // The panel opens below the list, where the rows' Up and Down do not lead, so its Play takes
    // the focus from the row that opened it.
    val playRequester = remember { FocusRequester() }
    // The effect is keyed on the item id. Selecting a different item moves focus to Play again,
    // while recompositions of the same item do not pull focus back.
    LaunchedEffect(item.id) { playRequester.requestFocusAfterFrames() }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        colors = SurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.surfaceHigh.copy(alpha = 0.9f),
        ),
    ) {
        Column(
            modifier = Modifier.padding(UnifiedTokens.Space.md),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        item.name,
                        fontSize = UnifiedTokens.Type.subtitle,
                        fontWeight = UnifiedTokens.Type.weightBold,
                        color = NuvioTheme.colors.textPrimary,
                    )
                    // The subtitle line names the provider the item belongs to.
                    Text(
                        item.provider.displayName,
                        fontSize = UnifiedTokens.Type.caption,
                        color = NuvioTheme.colors.textTertiary,
                    )
                }

                // The close button calls onClose, which the screen wires to clearSelection.
                Button(
                    onClick = onClose,
                    colors = ButtonDefaults.colors(
                        containerColor = NuvioTheme.colors.surface,
                    ),
                ) {
                    Text("✕", style = NuvioTheme.type.caption, color = NuvioTheme.colors.textTertiary)
                }
            }

            // Status is shown exactly as the provider gives it here, while the list row shows it
            // in upper case.
            InfoRow("Status", item.status)
            // Size and progress rows appear only when those values are known. Files appear only
            // for a positive count.
            item.sizeBytes?.let { InfoRow("Size", formatBytes(it)) }
            if (item.fileCount > 0) InfoRow("Files", item.fileCount.toString())
            // Unlike the list row, the detail percentage is shown whatever the status, and it is
            // neither clamped nor animated.
            item.progress?.let { InfoRow("Progress", "${it.toInt()}%") }
            InfoRow("Playable", if (item.playableUrl != null) "Ready" else "Not available yet")

            // This button is the target of the focus request above. It is disabled when there is
            // no playable URL.
            Button(
                onClick = onPlay,
                modifier = Modifier.focusRequester(playRequester),
                enabled = item.playableUrl != null,
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.accent,
                    contentColor = NuvioTheme.colors.textPrimary,
                    disabledContainerColor = NuvioTheme.colors.surface,
                    disabledContentColor = NuvioTheme.colors.textDisabled,
                ),
            ) {
                Text("Play", style = NuvioTheme.type.body, maxLines = 1)
            }
        }
    }
}

@Composable
private fun InfoRow(label: String, value: String) {
    // The label is placed at the start and the value at the end, top-aligned, so a value that
    // wraps to a second line does not shift the label.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            label,
            fontSize = UnifiedTokens.Type.bodySmall,
            color = NuvioTheme.colors.textDisabled,
        )
        Text(
            value,
            fontSize = UnifiedTokens.Type.bodySmall,
            color = NuvioTheme.colors.textSecondary,
        )
    }
}

// ── Utility functions ────────────────────────────────────────────────────────

private fun buildCloudItemSubtitle(item: DebridCloudItem): String {
    // Parts are added in a fixed order: size, file count, percentage, then "playable". For
    // example, 1,610,612,736 bytes, 3 files, progress 100, not downloading and with a URL gives
    // "1.5 GB · 3 files · 100% · playable".
    val parts = mutableListOf<String>()
    item.sizeBytes?.let { parts.add(formatBytes(it)) }
    if (item.fileCount > 0) parts.add("${item.fileCount} files")
    // The percentage is left out while downloading because the row's ring already shows it.
    item.progress?.let { progress ->
        if (!item.isDownloading()) parts.add("${progress.toInt()}%")
    }
    if (item.playableUrl != null) parts.add("playable")
    // When no part applies, the joined string is empty and the provider's display name is shown
    // instead.
    return parts.joinToString(" · ").ifBlank { item.provider.displayName }
}

/**
 * The thresholds are binary (1024-based), and format uses the default locale, so some locales show
 * a decimal comma. GB keeps one decimal while MB and KB round to whole numbers: 1,572,864 gives "2
 * MB" and 1023 gives "1023 B".
 */
private fun formatBytes(bytes: Long): String = when {
    bytes >= 1_073_741_824 -> "%.1f GB".format(bytes / 1_073_741_824.0)
    bytes >= 1_048_576 -> "%.0f MB".format(bytes / 1_048_576.0)
    bytes >= 1024 -> "%.0f KB".format(bytes / 1024.0)
    else -> "$bytes B"
}

/**
 * Speeds go up to MB/s only. 2,621,440 gives "2.5 MB/s", and anything under 1024 is shown in whole
 * bytes per second.
 */
private fun formatSpeed(bytesPerSec: Long): String = when {
    bytesPerSec >= 1_048_576 -> "%.1f MB/s".format(bytesPerSec / 1_048_576.0)
    bytesPerSec >= 1024 -> "%.0f KB/s".format(bytesPerSec / 1024.0)
    else -> "$bytesPerSec B/s"
}

/**
 * Only the two largest units are kept: 3725 gives "1h 2m" (seconds are dropped), 125 gives "2m
 * 5s", and 45 gives "45s". Values below 60, negative ones included, fall into the seconds branch.
 */
private fun formatEta(seconds: Long): String = when {
    seconds >= 3600 -> "%dh %dm".format(seconds / 3600, (seconds % 3600) / 60)
    seconds >= 60 -> "%dm %ds".format(seconds / 60, seconds % 60)
    else -> "%ds".format(seconds)
}

/**
 * The status is lowercased before checking it against these seven values, so "Downloading"
 * matches. "downloaded" and "finished" are not in the set and count as not downloading.
 */
private fun DebridCloudItem.isDownloading(): Boolean =
    status.lowercase() in setOf(
        "downloading", "processing", "queued", "waiting_file_selection",
        "magnet_conversion", "waiting_files_selection", "converting")
