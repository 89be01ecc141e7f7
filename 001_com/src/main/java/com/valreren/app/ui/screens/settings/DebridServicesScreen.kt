package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.theme.UnifiedTokens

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
    // Chip order is device, API token, then QR, so the first chip is device login whenever it is
    // supported.
    val chipLabels = buildList {
        if (item.supportsDeviceAuth) {
            // TORBOX calls its device flow "PIN login"; every other provider shows "Device login".
            val label = when (item.provider) {
                DebridProvider.TORBOX -> "PIN login"
                else -> "Device login"
            }
            add(label to onDeviceAuth)
        }
        if (item.supportsApiKeyAuth) {
            add("API token" to onApiKey)
        }
        // QR Login is always added, so the row holds at least one chip even when neither device
        // nor API key auth is supported.
        add("QR Login" to onQrLogin)
    }
    // One focus requester per chip, recreated only when the chip count changes
    val chipRequesters = remember(chipLabels.size) { List(chipLabels.size) { FocusRequester() } }

    // The sidebar requester is passed on to the chips so focus can move from the row back to the
    // sidebar.
    val sidebarRequester = LocalSidebarFocusRequester.current
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        addAuthChips(chipLabels, chipRequesters, firstChipFocusRequester, sidebarRequester, this)
    }
}
