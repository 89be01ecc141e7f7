/*
 * Holds the immutable state for showing or editing one profile: basic details, PIN entry and
 * confirmation, parental limits, feature flags, playback defaults, per-service row toggles, and
 * save and error status. Every field has a default, so a bare instance has no profile and is not
 * editing, and updates are made by copying with new values.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.Profile

/**
 * By default the rating is R, the daily limit is zero, and three of the seven service rows are
 * switched on.
 */
@Stable
data class ProfileDetailState(
    val profile: Profile? = null,
    val isEditing: Boolean = false,
    val isKidsProfile: Boolean = false,
    // Basic
    val name: String = "",
    val avatar: String = "👤",
    val pin: String = "",
    val pinConfirm: String = "",
    val pinEnabled: Boolean = false,
    val traktLinked: Boolean = false,
    val traktUsername: String? = null,
    val contentRating: String = "R",
    val dailyWatchLimit: Int = 0,
    val bedtimeCutoff: String? = null,
    val hideWatched: Boolean = false,
    // Feature flags
    val showAnimeSection: Boolean = true,
    val showMatureContent: Boolean = true,
    val autoplayNext: Boolean = true,
    // Playback defaults
    val defaultQuality: String = "4K preferred",
    val skipIntro: String = "Auto-skip",
    val audioLanguage: String = "English",
    val subtitleLanguage: String = "English",
    val subtitleSize: String = "Large",
    // OTT row overrides
    val ottRowOverrides: Map<String, Boolean> = mapOf(
        "netflix" to true, "disney" to true, "hbo" to true,
        "prime" to false, "apple" to false, "paramount" to false, "crunchyroll" to false
    ),
    // UI state
    val isSaving: Boolean = false,
    val errorMessage: String? = null
)
