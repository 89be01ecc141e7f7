/*
 * Holds one provider's token and account state; traffic starts at 0 used against a Long.MAX_VALUE
 * ceiling unless other values are given.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

@Stable
data class DebridAccount(
    val provider: DebridProvider,
    val token: String,
    val email: String? = null,
    val expiresAt: Long? = null,
    val isActive: Boolean = true,
    val trafficUsed: Long = 0L,
    val trafficMax: Long = Long.MAX_VALUE
)
