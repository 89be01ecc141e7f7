/*
 * UI state for one debrid provider's sign-in row: status text, optional device code, verification
 * URL and error, plus which auth methods it supports.
 */
package com.valreren.app.ui.screens.settings

import com.valreren.app.domain.model.DebridProvider

data class DebridAuthUiItem(
    val provider: DebridProvider,
    val status: String = "",
    val deviceCode: String? = null,
    val verificationUrl: String? = null,
    val error: String? = null,
    val supportsDeviceAuth: Boolean = false,
    val supportsApiKeyAuth: Boolean = false,
)
