/*
 * Holds one immutable snapshot of the settings values, grouped by the section comments; every
 * property has a default, so calling the constructor with no arguments yields a complete state.
 */
package com.valreren.app.ui.settings

/**
 * As a data class it gets structural equality and copy, so one option changes through copy(theme =
 * ...) while the others keep their values. Text options such as defaultQuality and theme are plain
 * strings, and any value a caller passes is stored as given.
 */
data class SettingsState(
    // Account
    val accountEmail: String = "videophile@example.com",
    val subscriptionTier: String = "Premium",
    val autoRenew: Boolean = true,
    // Profiles
    val activeProfile: String = "Default",
    val profileCount: Int = 3,
    val requirePinForProfile: Boolean = false,
    // Playback
    val defaultQuality: String = "1080p",
    val autoPlayNext: Boolean = true,
    val skipIntro: Boolean = false,
    val defaultSpeed: Float = 1.0f,
    val enableHDR: Boolean = true,
    // Subtitles
    val subtitleLanguage: String = "English",
    val subtitleSize: Int = 24,
    val subtitleBackground: String = "Semi-transparent",
    // Audio
    val audioLanguage: String = "Original",
    val audioBoost: Boolean = false,
    // Parental
    val parentalPinEnabled: Boolean = false,
    val maxContentRating: String = "R",
    val blockUnrated: Boolean = false,
    // Accessibility
    val audioDescriptions: Boolean = false,
    val highContrast: Boolean = false,
    val colorBlindMode: Boolean = false,
    val reduceMotion: Boolean = false,
    val screenReader: Boolean = false,
    // Appearance
    val theme: String = "Ocean",
    val posterShape: String = "Rounded",
    val animationsEnabled: Boolean = true,
    val fontScale: Float = 1.0f,
    val showRatings: Boolean = true,
    // About
    val appVersion: String = "2.0.0-beta",
    val buildNumber: String = "20250601",
    val apiEndpoint: String = "https://api.video-service.example",
)
