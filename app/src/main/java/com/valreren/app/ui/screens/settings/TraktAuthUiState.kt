/*
 * Immutable snapshot of Trakt connection and device-authorization progress, which the view model
 * copies or replaces at each step.
 */
package com.valreren.app.ui.screens.settings

data class TraktAuthUiState(
    val isConnected: Boolean = false,
    val username: String? = null,
    val isWaiting: Boolean = false,
    val deviceCode: String? = null,
    val verificationUrl: String? = null,
    val pollAttempt: Int = 0,
    val error: String? = null,
)
