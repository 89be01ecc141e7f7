package com.valreren.app.data.addon

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.AddonHealth

/**
 * One addon's health as of its last check. responseTimeMs is -1 when the check failed;
 * successRate covers the recent rolling window of polled checks (1.0 before any).
 */
@Stable
data class AddonHealthSnapshot(
    val addonId: String,
    val health: AddonHealth,
    val responseTimeMs: Long,
    val lastChecked: Long,
    val lastError: String? = null,
    val successRate: Float = 1.0f,
    val timeoutCount: Int = 0,
    val isOfflineCooldown: Boolean = false,
)
