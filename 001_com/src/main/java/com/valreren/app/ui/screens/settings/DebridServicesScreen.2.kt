package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics

/**
 * Renders the debrid provider list either standalone with its own title and panel, or embedded
 * inside another settings screen when embedded is true.
 */
@Composable
fun DebridServicesScreen(
    onBack: () -> Unit,
    viewModel: DebridAuthViewModel = hiltViewModel(),
    embedded: Boolean = false,
    modifier: Modifier = Modifier,
    contentFocusRequester: FocusRequester? = null,
) {
    // Both flows are collected with the lifecycle, so collection stops while the screen is not at
    // least started and resumes with the latest value.
    val providers by viewModel.providers.collectAsStateWithLifecycle()
    val qrAuthState by viewModel.qrAuthState.collectAsStateWithLifecycle()
    val tv = rememberTvLayoutMetrics()

    // Embedded mode adds no width cap, background or padding, so the host screen supplies those;
    // standalone mode draws its own panel limited to tv.contentMaxWidthFraction of the width.
    val contentModifier = if (embedded) {
        Modifier
    } else {
        Modifier
            .fillMaxWidth(tv.contentMaxWidthFraction)
            .background(NuvioTheme.colors.background)
            .padding(tv.contentPadding)
    }

    // Scrolling is applied after the width and padding modifiers, so the padding stays fixed and
    // only the content inside it scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .then(contentModifier)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Embedded mode drops the title and subtitle because the host shows its own heading; only
        // the refresh chip remains, right-aligned.
        if (embedded) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                SettingsChoiceChip(
                    label = "Refresh",
                    selected = false,
                    onClick = viewModel::refresh,
                )
            }
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
        } else {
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
                // The weighted spacer pushes the refresh chip to the far right of the title row.
                Spacer(Modifier.weight(1f))
                SettingsChoiceChip(
                    label = "Refresh",
                    selected = false,
                    onClick = viewModel::refresh,
                )
            }

            Spacer(Modifier.height(UnifiedTokens.Space.xxs))
            Text(
                text = "Connect debrid accounts for cached streaming",
                color = NuvioTheme.colors.textSecondary,
                fontSize = tv.bodySp.sp,
            )
        }

        // The large gap before the list is only added in standalone mode; embedded mode relies on
        // the small spacer above.
        if (!embedded) {
            Spacer(Modifier.height(UnifiedTokens.Space.lg))
        }

        // While a QR flow is active the overlay replaces the whole provider list, so no provider
        // card can take focus until stopQrAuthFlow ends the flow.
        if (qrAuthState.isActive) {
            DebridQrAuthOverlay(
                qrState = qrAuthState,
                onStop = viewModel::stopQrAuthFlow,
            )
        } else if (embedded) {
            // Only the first provider card receives the incoming content focus.
            providers.forEachIndexed { index, item ->
                DebridProviderCard(
                    item = item,
                    onConnect = { viewModel.connectWithDeviceAuth(item.provider) },
                    onPromptApiKey = { viewModel.promptApiKeyEntry(item.provider) },
                    onStartQr = { viewModel.startQrAuthFlow(item.provider) },
                    onDisconnect = { viewModel.disconnect(item.provider) },
                    embedded = true,
                    focusRequester = if (index == 0) contentFocusRequester else null,
                )
                // The inline key field appears right under the provider whose status is exactly
                // "api_key_required"; any other status string, including a different casing, shows
                // no field.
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
            SettingsGroupCard(
                title = "Providers",
            ) {
                // Passing the focus requester to index 0 only means an empty provider list leaves
                // contentFocusRequester unattached.
                providers.forEachIndexed { index, item ->
                    DebridProviderCard(
                        item = item,
                        onConnect = { viewModel.connectWithDeviceAuth(item.provider) },
                        onPromptApiKey = { viewModel.promptApiKeyEntry(item.provider) },
                        onStartQr = { viewModel.startQrAuthFlow(item.provider) },
                        onDisconnect = { viewModel.disconnect(item.provider) },
                        focusRequester = if (index == 0) contentFocusRequester else null,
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
