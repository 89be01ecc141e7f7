/*
 * Holds one immutable, serializable snapshot of user settings: theme and accent, subtitle and
 * audio choices, playback defaults, and privacy and diagnostic flags, with one flat property per
 * setting.
 */
package com.valreren.app.data.backup

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * No property has a default, so kotlinx.serialization treats every field as required and decoding
 * input that lacks any field fails. String-typed values such as theme or subtitleBgOpacity are not
 * checked against any allowed set here.
 */
@Stable
@Serializable
data class BackupPreferences(
    val theme: String,
    val accentColorName: String,
    val subtitleLanguage: String,
    val subtitleSize: Int,
    val subtitleAlwaysShow: Boolean,
    val subtitleForced: Boolean,
    val subtitleColor: String,
    val subtitleBgOpacity: String,
    val subtitleSyncOffset: Int,
    val audioLanguage: String,
    val preferEmbeddedSubtitles: Boolean,
    val preferHashMatchedSubtitles: Boolean,
    val defaultPlaybackSpeed: Float,
    val enableAutoPlay: Boolean,
    val preferredQuality: String,
    val autoplayPreviews: Boolean,
    val resumeBehavior: String,
    val safeMode: Boolean,
    val developerMode: Boolean,
    val watchHistoryEnabled: Boolean,
    val searchHistoryEnabled: Boolean,
    val privateMode: Boolean,
    val playerDiagnosticsEnabled: Boolean
)
