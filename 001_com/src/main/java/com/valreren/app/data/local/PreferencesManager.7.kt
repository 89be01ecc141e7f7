package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.valreren.app.domain.model.CatalogSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate so the process holds a single DataStore for this file, because DataStore
 * fails when two instances open the same file at once.
 */
val Context.dataStore by preferencesDataStore(name = "valreren_settings")
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    // These key strings are the stored names on disk, so renaming one drops the value saved under
    // the old name.
    private val homeSourceFilterKey = stringPreferencesKey("home_source_filter")
    private val catalogSourceKey = stringPreferencesKey("catalog_source")
    private val genreRowSelectionKey = stringSetPreferencesKey("genre_row_selection")

    private val watchHistoryEnabledKey = booleanPreferencesKey("watch_history_enabled")
    private val showRatingsOnCardsKey = booleanPreferencesKey("show_ratings_on_cards")
    private val cardSizeKey = stringPreferencesKey("card_size")
    private val showDebridBadgeKey = booleanPreferencesKey("show_debrid_badge")
    private val showOttBadgesKey = booleanPreferencesKey("show_ott_badges")
    private val reduceMotionKey = booleanPreferencesKey("reduce_motion")
    private val fontSizeKey = stringPreferencesKey("font_size")
    private val safeAreaPaddingKey = stringPreferencesKey("safe_area_padding")

    // Every flow below maps the whole preferences snapshot, so it re-emits its current value
    // whenever any key changes, not only its own. A missing key yields the default without writing
    // it back.
    val catalogSource: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[catalogSourceKey] ?: CatalogSource.CINEMETA.name
    }
    val genreRowSelection: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[genreRowSelectionKey] ?: DEFAULT_GENRE_ROWS
    }
    // Card size is a free string with no validation here, so any value a caller writes is passed
    // on as is.
    val cardSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[cardSizeKey] ?: "MEDIUM"
    }
    val showRatingsOnCards: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showRatingsOnCardsKey] ?: true
    }
    val showDebridBadge: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showDebridBadgeKey] ?: false
    }
    val showOttBadges: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[showOttBadgesKey] ?: false
    }
    val reduceMotion: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[reduceMotionKey] ?: false
    }
    val fontSize: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[fontSizeKey] ?: FONT_SIZE_DEFAULT
    }
    val safeAreaPadding: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[safeAreaPaddingKey] ?: SAFE_AREA_DEFAULT
    }
    // Watch history counts as enabled until the key has been written.
    val watchHistoryEnabled: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[watchHistoryEnabledKey] ?: true
    }

    // Each setter runs one atomic edit that overwrites only its own key and suspends until the
    // write is persisted.
    suspend fun setHomeSourceFilter(value: String) {
        context.dataStore.edit { prefs ->
            prefs[homeSourceFilterKey] = value
        }
    }

    suspend fun setCatalogSource(value: CatalogSource) {
        context.dataStore.edit { prefs ->
            prefs[catalogSourceKey] = value.name
        }
    }

    // The given set replaces the stored set whole. An empty set is kept as empty and does not fall
    // back to DEFAULT_GENRE_ROWS.
    suspend fun setGenreRowSelection(value: Set<String>) {
        context.dataStore.edit { prefs ->
            prefs[genreRowSelectionKey] = value
        }
    }

    suspend fun setCardSize(value: String) {
        context.dataStore.edit { prefs ->
            prefs[cardSizeKey] = value
        }
    }

    suspend fun setShowRatingsOnCards(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showRatingsOnCardsKey] = value
        }
    }

    suspend fun setShowDebridBadge(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showDebridBadgeKey] = value
        }
    }

    suspend fun setShowOttBadges(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[showOttBadgesKey] = value
        }
    }

    suspend fun setReduceMotion(value: Boolean) {
        context.dataStore.edit { prefs ->
            prefs[reduceMotionKey] = value
        }
    }

    suspend fun setFontSize(value: String) {
        context.dataStore.edit { prefs ->
            prefs[fontSizeKey] = value
        }
    }

    suspend fun setSafeAreaPadding(value: String) {
        context.dataStore.edit { prefs ->
            prefs[safeAreaPaddingKey] = value
        }
    }
}
