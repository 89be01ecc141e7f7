package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

// ═══════════════════════════════════════════════════════════════════════════════
// Profiles — multi-profile, kids mode, per-profile state.
// ═══════════════════════════════════════════════════════════════════════════════

@Stable
data class Profile(
    val id: Int = 0,
    val name: String = "",
    val avatar: String = "👤",
    val isKidsProfile: Boolean = false,
    val pinHash: String? = null,
    val traktLinked: Boolean = false,
    val traktUsername: String? = null,
    val contentRating: String = "R",
    val dailyWatchLimit: Int = 0,
    val bedtimeCutoff: String? = null
)
