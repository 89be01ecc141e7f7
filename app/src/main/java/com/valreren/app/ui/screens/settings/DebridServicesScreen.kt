/*
 * Renders the settings screen for debrid accounts, either standalone with its own title and
 * background or embedded in a host pane. DebridServicesScreen collects the provider list and the
 * QR flow state from DebridAuthViewModel and composes one body: the QR overlay while a flow is
 * active, else the preferences toggles, else a provider card per entry plus an API token row for
 * each entry whose status is "api_key_required". Each card derives its dot, chips, device-code
 * block and error line from the item's status string, and user actions return to the view model as
 * callbacks. The optional contentFocusRequester goes to the Dismiss surface while the overlay
 * shows, and otherwise to the first card, where it attaches to the card when connected or to the
 * auth chip row when that row is shown.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.valreren.app.ui.util.requestFocusAfterFrames
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.theme.UnifiedTokens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.foundation.clickable
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.foundation.focusGroup
import com.valreren.app.ui.focus.rememberTvFocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Builds the row of authentication chips for a debrid provider
 * and lays them out in a lazy row.
 */
@Composable
private fun AuthChipsRow(
    item: DebridAuthUiItem,
    onDeviceAuth: () -> Unit,
    onApiKey: () -> Unit,
    onQrLogin: () -> Unit,
    firstChipFocusRequester: FocusRequester? = null,
) {
    // Chips are collected in a fixed order: the device chip if supported, the API token chip if
    // supported, then QR. For example, a provider that supports only API key auth yields ["API
    // token", "QR Login"] and therefore two focus requesters.
    val chipLabels = buildList {
        if (item.supportsDeviceAuth) {
            // Only the label changes per provider. Either way the chip calls onDeviceAuth, so one
            // provider constant gets the PIN wording and every other provider gets "Device login".
            val label = when (item.provider) {
                DebridProvider.TOR_BOX -> "PIN login"
                else -> "Device login"
            }
            add(label to onDeviceAuth)
        }
        if (item.supportsApiKeyAuth) {
            add("API token" to onApiKey)
        }
        // QR is added unconditionally, so the list always holds at least one entry and
        // chipRequesters[0] in the onEnter handler below always exists.
        add("QR Login" to onQrLogin)
    }
    // One focus requester per chip, recreated only when the chip count changes
    val chipRequesters = remember(chipLabels.size) { List(chipLabels.size) { FocusRequester() } }

    // Read from the composition here and passed through to addAuthChips together with the labels
    // and requesters.
    val sidebarRequester = LocalSidebarFocusRequester.current
    // Focus coming into the row from above or below lands on its first chip: Left belongs to the
    // settings rail, so no other chip leads back to it.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .focusProperties { onEnter = { (firstChipFocusRequester ?: chipRequesters[0]).requestFocus() } }
            .focusGroup(),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        // The LazyRow's scope is passed explicitly as the last argument, because addAuthChips
        // receives it as a plain parameter rather than as a receiver.
        addAuthChips(chipLabels, chipRequesters, firstChipFocusRequester, sidebarRequester, this)
    }
}

/**
 * Standalone mode draws a title, a subtitle and a Refresh chip over a themed background. Embedded
 * mode shows Cloud Manager, Preferences and Refresh chips and leaves the surroundings to the host.
 * The body is chosen by priority: an active QR flow, then preferences, then the provider list.
 */
@Composable
fun DebridServicesScreen(
    onBack: () -> Unit,
    viewModel: DebridAuthViewModel = hiltViewModel(),
    embedded: Boolean = false,
    modifier: Modifier = Modifier,
    contentFocusRequester: FocusRequester? = null,
    onOpenCloudManager: () -> Unit = {},
) {
    // Collected with lifecycle awareness, so each new list emitted by the view model recomposes
    // the cards.
    val providers by viewModel.providers.collectAsStateWithLifecycle()
    // Only isActive decides whether the overlay replaces everything else; the rest of the state is
    // read inside DebridQrAuthOverlay.
    val qrAuthState by viewModel.qrAuthState.collectAsStateWithLifecycle()
    val tv = rememberTvLayoutMetrics()
    // Survives configuration changes. Only the embedded Preferences chip flips it, so in
    // standalone mode nothing in this file sets it to true.
    var showPreferences by rememberSaveable { mutableStateOf(false) }

    // When embedded, the host provides the background and padding. Standalone mode limits the
    // width to the layout metrics' fraction and pads the content.
    val contentModifier = if (embedded) {
        Modifier
    } else {
        Modifier
            .fillMaxWidth(tv.contentMaxWidthFraction)
            .background(NuvioTheme.colors.background)
            .padding(tv.contentPadding)
    }

    // verticalScroll comes after contentModifier, so the background and padding stay fixed while
    // only the inner content scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .then(contentModifier)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Chips are packed to the right edge by the End alignment in spacedBy.
        if (embedded) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm, Alignment.End),
                verticalAlignment = Alignment.Top,
            ) {
                SettingsChoiceChip(
                    label = "Cloud Manager",
                    selected = false,
                    onClick = onOpenCloudManager,
                )
                // The chip shows as selected while the preferences panel is open, and each click
                // toggles between the panel and the provider list.
                SettingsChoiceChip(
                    label = "Preferences",
                    selected = showPreferences,
                    onClick = { showPreferences = !showPreferences },
                )
                // Both header variants route Refresh to the same view model method.
                SettingsChoiceChip(
                    label = "Refresh",
                    selected = false,
                    onClick = viewModel::refresh,
                )
            }
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
        } else {
            // The standalone header places the title on the left and pushes the Refresh chip to
            // the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Debrid Services",
                    color = NuvioTheme.colors.accent,
                    fontSize = tv.titleSp.sp,
                    fontWeight = FontWeight.Black,
                )
                // Takes all width left over after the title and the chip, which is what pins
                // Refresh to the right.
                Spacer(Modifier.weight(1f))
                SettingsChoiceChip(
                    label = "Refresh",
                    selected = false,
                    onClick = viewModel::refresh,
                )
            }

            // Extra-small gap between the title row and the one-line description.
            Spacer(Modifier.height(UnifiedTokens.Space.xxs))
            Text(
                text = "Connect debrid accounts for cached streaming",
                color = NuvioTheme.colors.textSecondary,
                fontSize = tv.bodySp.sp,
            )
        }

        // Only standalone mode adds the large gap; embedded mode already added its small spacer
        // after the chip row.
        if (!embedded) {
            Spacer(Modifier.height(UnifiedTokens.Space.lg))
        }

        // The overlay takes precedence over preferences and the list. While it is shown no
        // provider card is composed, so contentFocusRequester is passed to the Dismiss surface
        // instead of a card.
        if (qrAuthState.isActive) {
            DebridQrAuthOverlay(
                qrState = qrAuthState,
                onStop = viewModel::stopQrAuthFlow,
                dismissFocusRequester = contentFocusRequester,
            )
        } else if (showPreferences) {
            // The preferences panel fully replaces the provider list until the Preferences chip is
            // pressed again.
            DebridPreferences()
        } else if (embedded) {
            // Only the first provider card receives the incoming content focus.
            providers.forEachIndexed { index, item ->
                DebridProviderCard(
                    item = item,
                    onDeviceAuth = { viewModel.connectWithDeviceAuth(item.provider) },
                    onApiKey = { viewModel.promptApiKeyEntry(item.provider) },
                    onQrLogin = { viewModel.startQrAuthFlow(item.provider) },
                    onDisconnect = { viewModel.disconnect(item.provider) },
                    embedded = true,
                    contentFocusRequester = if (index == 0) contentFocusRequester else null,
                )
                // The token row is composed directly below its card. The card hides its auth chips
                // for this same status, so the row takes their place in the layout.
                if (item.status == "api_key_required") {
                    ApiKeyEntryRow(
                        provider = item.provider,
                        onSubmit = { key ->
                            viewModel.submitApiKey(item.provider, key)
                        },
                    )
                }
            }
        } else {
            // Same cards and token rows as the embedded branch, but wrapped in a titled group
            // card, and each card draws its own background and border because embedded is left
            // false.
            SettingsGroupCard(
                title = "Providers",
            ) {
                // Index 0 alone gets contentFocusRequester; for every other card the argument is
                // null.
                providers.forEachIndexed { index, item ->
                    DebridProviderCard(
                        item = item,
                        onDeviceAuth = { viewModel.connectWithDeviceAuth(item.provider) },
                        onApiKey = { viewModel.promptApiKeyEntry(item.provider) },
                        onQrLogin = { viewModel.startQrAuthFlow(item.provider) },
                        onDisconnect = { viewModel.disconnect(item.provider) },
                        contentFocusRequester = if (index == 0) contentFocusRequester else null,
                    )
                    if (item.status == "api_key_required") {
                        ApiKeyEntryRow(
                            provider = item.provider,
                            onSubmit = { key ->
                                viewModel.submitApiKey(item.provider, key)
                            },
                        )
                    }
                }
            }
        }
    }
}

// The QR authorization overlay: a centred column with the
// title, provider name, QR code image, auth link, status and error messages,
// and a dismiss surface at the bottom.

@Composable
private fun DebridQrAuthOverlay(
    qrState: DebridAuthViewModel.DebridQrAuthState,
    onStop: () -> Unit,
    dismissFocusRequester: FocusRequester? = null,
) {
    // Fills the available size so the weighted spacer further down can push Dismiss toward the
    // bottom.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        Text(
            text = "Scan QR to Authorize",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.sectionTitle,
            fontWeight = UnifiedTokens.Type.weightBold,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xxs))
        // The provider name line is skipped when the state carries no provider.
        qrState.provider?.let { provider ->
            Text(
                text = provider.displayName,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.subtitle,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.md))

        // While the QR code is being created, only the loading text appears. Afterwards the
        // instruction names the provider, or falls back to the word "debrid" when provider is
        // null.
        when {
            qrState.isLoading -> Text(
                text = "Creating QR code…",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
            )
            else -> Text(
                text = "Scan with your phone to enter your\n" +
                    "${qrState.provider?.displayName ?: "debrid"} API key or authorize.",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxl),
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // Shown only once a bitmap exists and drawn at a fixed 280dp. The onPrimary background is
        // painted behind the bitmap inside the clipped corners.
        qrState.qrCodeBitmap?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "QR code for debrid auth",
                modifier = Modifier
                    .size(280.dp)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                    .background(NuvioTheme.colors.onPrimary),
            )
        }

        // Each optional line brings its own spacer, so a missing value leaves no empty gap.
        qrState.authUrl?.let { url ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = url,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightMedium,
            )
        }

        // Status text uses the success color, which separates it from the error line below.
        qrState.statusText?.let { status ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = status,
                color = NuvioTheme.colors.success,
                fontSize = UnifiedTokens.Type.body,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }

        // Errors are centred and inset so that longer messages wrap inside the column.
        qrState.error?.let { error ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = error,
                color = NuvioTheme.colors.error,
                fontSize = UnifiedTokens.Type.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xl),
            )
        }

        // Takes the remaining height, which places Dismiss near the bottom above the final spacer.
        Spacer(Modifier.weight(1f))

        // While the overlay replaces the provider list, Dismiss is where the pane's focus enters.
        Surface(
            onClick = onStop,
            modifier = Modifier
                .fillMaxWidth()
                .then(if (dismissFocusRequester != null) Modifier.focusRequester(dismissFocusRequester) else Modifier),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.surface,
                focusedContainerColor = NuvioTheme.colors.surfaceHigh,
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent),
                ),
            ),
        ) {
            // Focus appears as a surface color change and an accent border; focusedScale is 1, so
            // the surface does not grow when focused.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = UnifiedTokens.Space.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "Dismiss",
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )
            }
        }
        // Leaves a gap below Dismiss so it does not sit against the bottom edge.
        Spacer(Modifier.height(UnifiedTokens.Space.xxl))
    }
}

/**
 * A provider card driven by ProviderCardInfo that offers three actions: set or update credentials,
 * authorize by QR, and clear. Its status line reads "Connected", "Needs Setup" or "Untested".
 */
@Composable
private fun DebridProviderCard(
    info: ProviderCardInfo,
    modifier: Modifier = Modifier,
    onSetCredentials: () -> Unit,
    onAuthorize: () -> Unit,
    onClear: () -> Unit,
) {
    val colors = NuvioTheme.colors
    // debridProviderStyle supplies the ring color, the marks and the accent used by the card.
    val s = debridProviderStyle(info.provider)
    val provider = info.provider

    // The outer border turns to the success color when connected; otherwise it uses the style's
    // ring at 45% alpha.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.lg))
            .background(colors.background.copy(alpha = 0.48f))
            .border(
                width = 2.dp,
                color = if (info.isConnected) colors.success else s.ring.copy(alpha = 0.45f),
                shape = RoundedCornerShape(UnifiedTokens.Radius.lg),
            )
            .padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When connected, the mark's accent also switches to success, matching the border.
            NuvioDebridMark(
                marks = s.marks,
                accent = if (info.isConnected) colors.success else s.accent,
                modifier = Modifier.size(54.dp),
            )
            Spacer(Modifier.width(8.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = provider.displayName,
                    color = colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(4.dp)
                            .clip(CircleShape)
                            .background(if (info.isConnected) colors.success else colors.textTertiary),
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = when {
                            // The checks run in order. For example, enabled but not connected
                            // gives "Needs Setup", and neither flag set gives "Untested".
                            info.isConnected -> "Connected"
                            info.isEnabled -> "Needs Setup"
                            else -> "Untested"
                        },
                        color = if (info.isConnected) colors.success else colors.textSecondary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        Spacer(Modifier.height(3.dp))

        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label becomes "Update Token" once the provider is enabled; the same
                // onSetCredentials callback runs in both cases.
                DebridSetupButton(
                    label = if (info.isEnabled) "Update Token" else "Set Up",
                    modifier = Modifier.weight(1f),
                    onClick = onSetCredentials,
                )
                // The weighted spacer claims the other half of the row, so this button matches the
                // width of the buttons in the row below.
                Spacer(Modifier.weight(1f))
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every provider can be authorized via QR code
                DebridSetupButton(
                    label = "QR Code",
                    modifier = Modifier.weight(1f),
                    onClick = onAuthorize,
                )

                // Clear appears only for an enabled provider and splits the row with QR, each
                // taking half minus the 2dp gap. Without it, a weighted spacer keeps QR at half
                // width.
                if (info.isEnabled) {
                    Spacer(Modifier.width(2.dp))
                    DebridSetupButton(
                        label = "Clear",
                        modifier = Modifier.weight(1f),
                        onClick = onClear,
                        destructive = true,
                    )
                } else {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

// The debrid preferences: the services switch and the cached-first and 4K source ranking.
@Composable
private fun DebridPreferences(viewModel: DebridSettingsViewModel = hiltViewModel()) {
    // Each toggle sends an event to DebridSettingsViewModel and shows the value read back from
    // uiState, so the switch follows the view model's state rather than holding its own.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
        // The subtitle lists the active services' display names joined by joinToString's default
        // ", " separator. For example, two services give "Connected: A, B", and an empty list
        // gives "Connected: none".
        ToggleSettingItem(
            title = "Use debrid services",
            isChecked = state.enabled,
            onCheckedChange = { viewModel.onEvent(DebridSettingsEvent.ToggleEnabled(it)) },
            subtitle = "Connected: " + state.activeServices.joinToString { it.displayName }.ifEmpty { "none" },
        )
        ToggleSettingItem(
            title = "Prefer cached sources",
            isChecked = state.preferCached,
            onCheckedChange = { viewModel.onEvent(DebridSettingsEvent.TogglePreferCached(it)) },
            subtitle = "Sources cached on a debrid service rank first",
        )
        // The only toggle without a subtitle.
        ToggleSettingItem(
            title = "Prefer 4K",
            isChecked = state.prefer4k,
            onCheckedChange = { viewModel.onEvent(DebridSettingsEvent.TogglePrefer4k(it)) },
        )
    }
}

// Entry row for a Debrid provider's API token: help text, a single-line text field and a save chip.
@Composable
private fun ApiKeyEntryRow(
    provider: DebridProvider,
    onSubmit: (String) -> Unit,
) {
    // Supplies the minimum field height through inputHeight.
    val metrics = rememberTvLayoutMetrics()
    // Starts empty and survives configuration changes. It is not cleared after Save.
    var key by rememberSaveable { mutableStateOf("") }
    // The field replaces the "API token" chip that had focus, so it takes the focus over. The focus
    // the removed chip loses falls to the settings rail, which hands it to its selected category a
    // few frames later; the field asks after that.
    val fieldFocusRequester = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once each time the row enters composition, so the delayed focus
    // request fires every time the token row appears.
    LaunchedEffect(Unit) { fieldFocusRequester.requestFocusAfterFrames(frames = 6) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = UnifiedTokens.Space.lg,
                top = UnifiedTokens.Space.xxs,
                bottom = UnifiedTokens.Space.xs,
            ),
    ) {
        // The help target comes from apiTokenHelp for the same provider.
        Text(
            text = "Get your token at ${apiTokenHelp(provider)}, paste below, then Save.",
            fontSize = UnifiedTokens.Type.caption,
            color = NuvioTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        // Single line only, so pressing Enter does not insert a newline into the token.
        BasicTextField(
            value = key,
            onValueChange = { key = it },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = metrics.inputHeight)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                .background(NuvioTheme.colors.surface)
                .border(
                    1.dp,
                    NuvioTheme.colors.border,
                    RoundedCornerShape(UnifiedTokens.Radius.sm),
                )
                .padding(UnifiedTokens.Space.sm)
                .focusRequester(fieldFocusRequester),
            singleLine = true,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        // The key is trimmed before it is handed on. For example, " abc " is submitted as "abc",
        // and a blank field submits an empty string.
        SettingsChoiceChip(
            label = "Save API token",
            selected = false,
            onClick = { onSubmit(key.trim()) },
        )
    }
}

// Card for one debrid provider: connection state, the device-code block and the error line.
// A connected card is focusable and disconnects on click.
@Composable
private fun DebridProviderCard(
    item: DebridAuthUiItem,
    onDeviceAuth: () -> Unit,
    onApiKey: () -> Unit,
    onQrLogin: () -> Unit,
    onDisconnect: () -> Unit,
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
) {
    // Only isCompact and bodySp are read here, to size the device code and its note.
    val layout = rememberTvLayoutMetrics()
    // Status comparisons are exact string matches; any value not tested below falls through to the
    // default branches.
    val isConnected = item.status == "connected"
    // An expired session does not count as waiting: its code block stays visible and the auth
    // chips return so the user can restart device login.
    val isWaiting = item.status == "waiting"
    // The code block needs both a code and a URL, plus one of three statuses. For example,
    // "failed" with both values shows the block; "waiting" without a code shows the generating
    // text instead.
    val showDeviceCode = item.deviceCode != null && item.verificationUrl != null &&
        (isWaiting || item.status == "failed" || item.status == "expired")

    // Shared by the clickable connected wrapper and the plain wrapper, so the card body is defined
    // in one place.
    val cardContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // Waiting is checked first, so a pending session shows the dimmed
                                // accent dot even if an error is also set.
                                isWaiting -> NuvioTheme.colors.accent.copy(alpha = 0.5f)
                                // Connected wins over an error, so a connected card never shows
                                // the error dot.
                                isConnected -> NuvioTheme.colors.success
                                // An error colors the dot only when the card is neither waiting
                                // nor connected.
                                item.error != null -> NuvioTheme.colors.error
                                else -> NuvioTheme.colors.textTertiary
                            },
                        ),
                )

                Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

                Text(
                    text = item.provider.displayName,
                    color = NuvioTheme.colors.textPrimary,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )

                Spacer(modifier = Modifier.weight(1f))

                // This is only a label: the tap target is the whole connected card, whose click
                // runs onDisconnect.
                if (isConnected) {
                    Text(
                        text = "Disconnect",
                        color = NuvioTheme.colors.error,
                        fontSize = UnifiedTokens.Type.body,
                    )
                }
            }

            // Auth chips appear only when no flow is active: hidden while connected or waiting,
            // and when an API key is being asked for.
            if (!isConnected && !isWaiting && item.status != "api_key_required") {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                // contentFocusRequester is passed positionally as firstChipFocusRequester. The
                // chips are hidden whenever the card is connected, so the requester goes either
                // here or to the clickable card below, never to both.
                AuthChipsRow(
                    item = item,
                    onDeviceAuth = onDeviceAuth,
                    onApiKey = onApiKey,
                    onQrLogin = onQrLogin,
                    contentFocusRequester,
                )
            }

            // While waiting, and after a failure or expiry, the code remains visible so the user
            // can still finish in the browser.
            if (showDeviceCode) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .background(NuvioTheme.colors.surface)
                        .border(1.dp, NuvioTheme.colors.border, RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .padding(UnifiedTokens.Space.sm),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The block shows, top to bottom: provider instructions, the verification URL,
                    // a caption, the large code, and a status note.
                    Column {
                        Text(
                            text = debridAuthInstructions(item.provider),
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.caption,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

                        // showDeviceCode has already checked that the URL is non-null; the elvis
                        // fallback only satisfies the nullable type.
                        Text(
                            text = item.verificationUrl ?: "",
                            color = NuvioTheme.colors.accent,
                            fontSize = UnifiedTokens.Type.bodySmall,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                        Text(
                            text = "Your code",
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = UnifiedTokens.Type.caption,
                        )
                        // The code is centred across the full width. Compact layouts use the
                        // smaller sectionTitle size with 4sp letter spacing instead of headline
                        // with 8sp.
                        Text(
                            text = item.deviceCode ?: "",
                            modifier = Modifier.fillMaxWidth(),
                            color = NuvioTheme.colors.accent,
                            fontSize =
                                if (layout.isCompact) UnifiedTokens.Type.sectionTitle
                                else UnifiedTokens.Type.headline,
                            fontWeight = FontWeight.Black,
                            letterSpacing = if (layout.isCompact) 4.sp else 8.sp,
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

                        // "expired" gets the restart hint. Any other status that reaches here,
                        // waiting or failed, shows the waiting note.
                        Text(
                            text =
                                if (item.status == "expired") {
                                    "Session ended — code stays visible. Tap Device login to poll again after authorizing."
                                } else {
                                    "Waiting up to 30 minutes — take your time to authorize in the browser."
                                },
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = layout.bodySp.sp,
                        )
                    }
                }
            } else if (isWaiting) {
                // Covers the gap between entering "waiting" and receiving a code and URL.
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                Text(
                    text = "Generating device code…",
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                )
            }

            // Shown when there is an error, the card is not connected, and either no code block is
            // visible or the status is "expired". For example, "failed" with a code hides the
            // error, while "failed" without a code or "expired" with a code shows it.
            if (item.error != null && !isConnected && (!showDeviceCode || item.status == "expired")) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                Text(
                    text = item.error,
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.caption,
                )
            }
        }
    }

    // Also shapes the focus ring on a connected card, so the ring follows the card's corners.
    val cardShape = RoundedCornerShape(settingsSecondaryCardRadius)
    // Both variants apply the same padding. Only standalone mode clips, fills and borders the
    // card; embedded mode leaves those to the host.
    val baseModifier =
        if (embedded) {
            Modifier
                .fillMaxWidth()
                .padding(vertical = UnifiedTokens.Space.xxs)
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm)
        } else {
            Modifier
                .fillMaxWidth()
                .padding(vertical = UnifiedTokens.Space.xxs)
                .clip(cardShape)
                .background(NuvioTheme.colors.backgroundCard)
                .border(1.dp, NuvioTheme.colors.border, cardShape)
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm)
        }

    // Only a connected card is focusable as a whole. Otherwise the wrapper has no focus modifier,
    // and focus reaches the auth chips inside it.
    if (isConnected) {
        // clickable takes the focus and the Center press itself; its interaction source tells the
        // focus, drawn as the ring below. The indication is null, so no ripple is drawn.
        val (clickableSource, isFocused) = rememberTvFocusState()
        // The ring is the outermost modifier, so it encloses the vertical padding and the inner
        // 1dp card border; it stays transparent until the card is focused.
        Box(
            modifier =
                Modifier
                    .border(
                        UnifiedTokens.Focus.borderWidth,
                        if (isFocused.value) NuvioTheme.colors.focusRing else Color.Transparent,
                        cardShape,
                    )
                    .then(baseModifier)
                    .then(
                        if (contentFocusRequester != null) {
                            // Placed before clickable, so the requester targets the focus node
                            // that clickable creates.
                            Modifier.focusRequester(contentFocusRequester)
                        } else {
                            Modifier
                        },
                    )
                    .clickable(
                        interactionSource = clickableSource,
                        indication = null,
                        onClick = onDisconnect,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            cardContent()
        }
    } else {
        Box(
            modifier = baseModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            cardContent()
        }
    }
}

/**
 * An exhaustive when over the enum, so every provider constant needs a line here. Three providers
 * get two numbered steps and the other three a single sentence; the text appears at the top of the
 * device-code block.
 */
private fun debridAuthInstructions(provider: DebridProvider): String = when (provider) {
    DebridProvider.ALL_DEBRID -> "1. Open the AllDebrid link below\n2. Enter your PIN"
    DebridProvider.REAL_DEBRID -> "1. Open real-debrid.com/device on your phone or PC\n2. Enter the code below"
    DebridProvider.PREMIUMIZE -> "1. Open premiumize.me/activate\n2. Enter the code below"
    DebridProvider.TOR_BOX -> "Copy your API token from torbox.app/settings"
    DebridProvider.DEBRIDER -> "Enter your Debrider API key from debrider.app"
    DebridProvider.OFFCLOUD -> "Enter your OffCloud API key"
}

/**
 * Exhaustive over the enum like the instructions above. The result is inserted into the help
 * sentence of ApiKeyEntryRow.
 */
private fun apiTokenHelp(provider: DebridProvider): String = when (provider) {
    DebridProvider.ALL_DEBRID -> "https://alldebrid.com/account/"
    DebridProvider.REAL_DEBRID -> "https://real-debrid.com/apitoken"
    DebridProvider.PREMIUMIZE -> "https://www.premiumize.me/account"
    DebridProvider.TOR_BOX -> "https://torbox.app/settings"
    DebridProvider.DEBRIDER -> "https://debrider.app"
    DebridProvider.OFFCLOUD -> "https://offcloud.com"
}

/**
 * A focusable chip that shows focus with a soft accent background and a focus-ring border, and
 * runs onClick from its own key handler rather than a clickable modifier.
 */
@Composable
private fun DebridAuthChip(
    label: String,
    onClick: () -> Unit,
) {
    // The first value, named focusRequester here, is passed as the interactionSource of focusable,
    // and isFocused is read from it to pick the colors.
    val (focusRequester, isFocused) = rememberTvFocusState()
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(
                if (isFocused.value) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surface,
            )
            .border(
                1.dp,
                if (isFocused.value) NuvioTheme.colors.focusRing else NuvioTheme.colors.border,
                RoundedCornerShape(UnifiedTokens.Radius.xs),
            )
            .focusable(interactionSource = focusRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Fires on key release only. A KeyDown for the same key returns false and
                    // passes on, so one press triggers onClick once.
                    onClick()
                    true
                } else {
                    // Every other key, including directional moves, is left for focus navigation.
                    false
                }
            }
            .padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xs),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = label,
            color = NuvioTheme.colors.accent,
            fontSize = UnifiedTokens.Type.bodySmall,
            fontWeight = UnifiedTokens.Type.weightSemiBold,
        )
    }
}

/**
 * Same focus and key handling as DebridAuthChip, but transparent until focused, with
 * caller-supplied content centred inside.
 */
@Composable
private fun TextButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // The first value is the interactionSource given to focusable below; isFocused switches the
    // background to accentSoft.
    val (focusRequester, isFocused) = rememberTvFocusState()
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.xs))
            .background(
                if (isFocused.value) NuvioTheme.colors.accentSoft else Color.Transparent,
            )
            .focusable(interactionSource = focusRequester)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Runs on KeyUp of DirectionCenter or Enter and consumes that event; the
                    // matching KeyDown passes through.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
        contentAlignment = Alignment.Center,
    ) {
        // The caller's content is drawn inside the padded, focus-tinted box.
        content()
    }
}
