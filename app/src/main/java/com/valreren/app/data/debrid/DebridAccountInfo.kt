/*
 * Immutable debrid account details: email, expiry, premium flag and traffic used versus maximum.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable

@Stable
data class DebridAccountInfo(
    val email: String,
    val expiresAt: Long,
    val isPremium: Boolean,
    val trafficUsed: Long,
    val trafficMax: Long,
)
