package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

// Subtitle, audio and playback preference keys, their read flows,
// and the suspend setters that write each value into the data store.
@Singleton
class PreferencesManager(private val context: Context) {

    /**
     * The key name strings are what the data store persists, so renaming one leaves previously
     * saved values unread under the old name.
     */
    private val subtitleBgOpacityKey = stringPreferencesKey("subtitle_bg_opacity")
    private val subtitleEncodingKey = stringPreferencesKey("subtitle_encoding")
    private val subtitleSyncOffsetKey = intPreferencesKey("subtitle_sync_offset")
    private val audioLanguageKey = stringPreferencesKey("audio_language")

    /**
     * Stored as a string set, which keeps no order and collapses duplicates, so any ranking must
     * be carried inside the strings themselves.
     */
    private val subtitleProviderPriorityKey = stringSetPreferencesKey("subtitle_provider_priority")
    private val preferEmbeddedSubtitlesKey = booleanPreferencesKey("prefer_embedded_subtitles")
    private val preferHashMatchedSubtitlesKey = booleanPreferencesKey("prefer_hash_matched_subtitles")
    private val defaultPlaybackSpeedKey = floatPreferencesKey("default_playback_speed")
    private val enableAutoPlayKey = booleanPreferencesKey("enable_auto_play")
    private val preferredQualityKey = stringPreferencesKey("preferred_quality")

    /**
     * Each flow is given a fallback as its second argument, such as "UTF-8" here or 1.0f for
     * speed, used until a value has been written for that key.
     */
    val subtitleEncoding: Flow<String> = preferenceFlow(subtitleEncodingKey, "UTF-8")
    val subtitleSyncOffset: Flow<Int> = preferenceFlow(subtitleSyncOffsetKey, 0)
    val audioLanguage: Flow<String> = preferenceFlow(audioLanguageKey, "eng")
    /**
     * The fallback is an empty set, so readers must handle having no provider entries at all.
     */
    val subtitleProviderPriority: Flow<Set<String>> = preferenceFlow(subtitleProviderPriorityKey, emptySet())
    val preferEmbeddedSubtitles: Flow<Boolean> = preferenceFlow(preferEmbeddedSubtitlesKey, false)
    val preferHashMatchedSubtitles: Flow<Boolean> = preferenceFlow(preferHashMatchedSubtitlesKey, false)
    val defaultPlaybackSpeed: Flow<Float> = preferenceFlow(defaultPlaybackSpeedKey, 1.0f)
    val enableAutoPlay: Flow<Boolean> = preferenceFlow(enableAutoPlayKey, true)
    val preferredQuality: Flow<String> = preferenceFlow(preferredQualityKey, "auto")

    suspend fun setSubtitleBgOpacity(value: String) {
        // DataStore's edit runs as one atomic read-modify-write transaction and suspends until the
        // change is persisted, so concurrent setters never lose each other's keys.
        context.dataStore.edit { prefs -> prefs[subtitleBgOpacityKey] = value }
    }

    suspend fun setSubtitleEncoding(value: String) {
        context.dataStore.edit { prefs -> prefs[subtitleEncodingKey] = value }
    }

    suspend fun setSubtitleSyncOffset(value: Int) {
        // Any Int is accepted as it stands; no range or unit is enforced on this offset.
        context.dataStore.edit { prefs -> prefs[subtitleSyncOffsetKey] = value }
    }

    suspend fun setAudioLanguage(value: String) {
        context.dataStore.edit { prefs -> prefs[audioLanguageKey] = value }
    }

    suspend fun setSubtitleProviderPriority(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[subtitleProviderPriorityKey] = value }
    }

    suspend fun setPreferEmbeddedSubtitles(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[preferEmbeddedSubtitlesKey] = value }
    }

    suspend fun setPreferHashMatchedSubtitles(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[preferHashMatchedSubtitlesKey] = value }
    }

    suspend fun setDefaultPlaybackSpeed(value: Float) {
        // No bounds are checked, so zero or negative speeds are stored unchanged.
        context.dataStore.edit { prefs -> prefs[defaultPlaybackSpeedKey] = value }
    }

    suspend fun setEnableAutoPlay(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[enableAutoPlayKey] = value }
    }
}
