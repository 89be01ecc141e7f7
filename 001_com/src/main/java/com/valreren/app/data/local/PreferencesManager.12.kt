package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

// Stores user preferences in the DataStore: source filters, home catalog order and display options.
@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The "_v1" suffixes are part of the stored key names, so renaming a key orphans the value
     * already saved under it.
     */
    private val sourceExcludedTagsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_excluded_tags_v1")
    private val sourcePreferredGroupsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_preferred_groups_v1")
    private val sourceExcludedGroupsKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("source_excluded_groups_v1")
    private val sourceMinSizeGbKey: Preferences.Key<Double> = doublePreferencesKey("source_min_size_gb_v1")
    private val sourceMaxSizeGbKey: Preferences.Key<Double> = doublePreferencesKey("source_max_size_gb_v1")
    private val sourceExcludeDolbyVisionKey: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_dv_v1")
    private val sourceExcludeHdrKey: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_hdr_v1")
    private val sourceExcludeAv1Key: Preferences.Key<Boolean> = booleanPreferencesKey("source_exclude_av1_v1")
    private val homeCatalogOrderKeysKey: Preferences.Key<String> = stringPreferencesKey("home_catalog_order_keys_v1")
    /**
     * This key has no suffix, unlike most others; it must stay exactly as it is to keep reading
     * existing data.
     */
    private val disabledHomeCatalogKeysKey: Preferences.Key<Set<String>> =
        stringSetPreferencesKey("disabled_home_catalog_keys")

    suspend fun setSourceExcludedTags(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourceExcludedTagsKey] = value }
    }

    suspend fun setSourcePreferredGroups(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourcePreferredGroupsKey] = value }
    }

    suspend fun setSourceExcludedGroups(value: Set<String>) {
        context.dataStore.edit { prefs -> prefs[sourceExcludedGroupsKey] = value }
    }

    /**
     * Null removes the key so that no minimum applies, instead of storing a sentinel number.
     */
    suspend fun setSourceMinSizeGb(value: Double?) {
        context.dataStore.edit { prefs ->
            if (value == null) {
                prefs.remove(sourceMinSizeGbKey)
            } else {
                prefs[sourceMinSizeGbKey] = value
            }
        }
    }

    /**
     * Null removes the key so that no maximum applies; nothing here checks that it is above the
     * stored minimum.
     */
    suspend fun setSourceMaxSizeGb(value: Double?) {
        context.dataStore.edit { prefs ->
            if (value == null) {
                prefs.remove(sourceMaxSizeGbKey)
            } else {
                prefs[sourceMaxSizeGbKey] = value
            }
        }
    }

    suspend fun setSourceExcludeDolbyVision(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeDolbyVisionKey] = value }
    }

    suspend fun setSourceExcludeHdr(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeHdrKey] = value }
    }

    suspend fun setSourceExcludeAv1(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[sourceExcludeAv1Key] = value }
    }

    // Stored as a JSON array; unreadable or missing values yield an empty order.
    val homeCatalogOrderKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        val raw = prefs[homeCatalogOrderKeysKey]
        // A blank string is treated like a missing key, so it is never handed to the JSON parser.
        if (raw.isNullOrBlank()) {
            emptyList()
        } else {
            // A value that fails to parse as a list of strings falls back to an empty order
            // instead of failing the flow.
            runCatching {
                kotlinx.serialization.json.Json.decodeFromString<List<String>>(raw)
            }.getOrDefault(emptyList())
        }
    }

    /**
     * Encoded as a JSON array so that order and duplicates survive, which a string set would not
     * keep.
     */
    suspend fun setHomeCatalogOrderKeys(value: List<String>) {
        context.dataStore.edit { prefs ->
            prefs[homeCatalogOrderKeysKey] = kotlinx.serialization.json.Json.encodeToString(value)
        }
    }

    /**
     * Stored as a string set, so the list has no duplicates and the DataStore set's iteration
     * order is not guaranteed to match the order passed in.
     */
    val disabledHomeCatalogKeys: Flow<List<String>> = context.dataStore.data.map { prefs ->
        val raw = prefs[disabledHomeCatalogKeysKey]
        raw?.toList().orEmpty()
    }

    /**
     * Duplicates in the input collapse to one entry when converted to a set.
     */
    suspend fun setDisabledHomeCatalogKeys(value: List<String>) {
        context.dataStore.edit { prefs ->
            prefs[disabledHomeCatalogKeysKey] = value.toSet()
        }
    }

    private val followAddonsOrderKey: Preferences.Key<Boolean> = booleanPreferencesKey("follow_addons_order_v1")

    /**
     * Defaults to true when the key has never been written.
     */
    val followAddonsOrder: Flow<Boolean> = context.dataStore.data.map { prefs ->
        prefs[followAddonsOrderKey] ?: true
    }

    suspend fun setFollowAddonsOrder(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[followAddonsOrderKey] = value }
    }

    private val posterShapeKey: Preferences.Key<String> = stringPreferencesKey("poster_shape_v1")

    /**
     * Defaults to "Portrait" when unset; any string written is returned as it is, without
     * validation.
     */
    val posterShape: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[posterShapeKey] ?: "Portrait"
    }

    suspend fun setPosterShape(value: String) {
        context.dataStore.edit { prefs -> prefs[posterShapeKey] = value }
    }

    private val navigationStyleKey: Preferences.Key<String> = stringPreferencesKey("nav_style")

    /**
     * Defaults to "TOP" when unset; stored values are not checked against a known set.
     */
    val navigationStyle: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[navigationStyleKey] ?: "TOP"
    }

    suspend fun setNavigationStyle(value: String) {
        context.dataStore.edit { prefs -> prefs[navigationStyleKey] = value }
    }
}
