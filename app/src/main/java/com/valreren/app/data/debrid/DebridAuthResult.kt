/*
 * Models the outcomes of authenticating with a debrid provider: success, a pending device-code
 * step, or failure, each tagged with its provider.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.DebridProvider

sealed class DebridAuthResult {
    @Stable
    data class Success(
        val provider: DebridProvider,
        val expiresAt: Long? = null,
    ) : DebridAuthResult()

    /**
     * Returned when the user must finish sign-in with a code at a verification URL, with an
     * interval given in seconds.
     */
    @Stable
    data class DeviceCodeRequired(
        val provider: DebridProvider,
        val userCode: String,
        val verificationUrl: String,
        val intervalSeconds: Int,
    ) : DebridAuthResult()

    @Stable
    data class Failure(
        val provider: DebridProvider,
        val userMessage: String,
        val retryable: Boolean = true,
    ) : DebridAuthResult()
}
