/*
 * Keeps addon state for each profile in a DataStore: the install order as a JSON array of URLs,
 * plus enabled flags and user-chosen names as JSON maps keyed by canonical URL. The read flows
 * follow the active profile, and flatMapLatest switches to the new profile's store whenever the id
 * changes. Writes go through store(), which resolves the profile at the moment of the call.
 * ensureMigrated must run before the Room import, which copies Room's user-installed rows into
 * profile 1 once and then deletes them. URLs are compared in canonicalized form and ignoring case;
 * unreadable JSON falls back to the catalog defaults or to an empty map.
 */
package com.valreren.app.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.SystemAddonCatalog
import com.valreren.app.data.local.dao.AddonDao
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Stores addon state per-profile.
 *
 * [installedAddonUrls] follows the install order as saved (JSON array). A legacy string set
 * without a saved order is converted into that list as-is by [ensureMigrated].
 */
@Singleton
class AddonPreferences @Inject constructor(
    private val factory: ProfileDataStoreFactory,
    private val profileManager: ProfileManager,
    private val addonDao: AddonDao,
) {

    /**
     * FEATURE names the per-profile DataStore requested from the factory; MANIFEST_SUFFIX is the
     * tail that canonicalizeUrl strips.
     */
    companion object {
        private const val FEATURE = "addon_preferences"
        private const val MANIFEST_SUFFIX = "/manifest.json"
    }

    /** Active profile id, falling back to profile 1 when none is set. */
    private val effectiveProfileIdFlow: Flow<Int> = profileManager.activeProfileId
        .map { id -> if (id > 0) id else 1 }
        .distinctUntilChanged()

    /**
     * A single Gson instance encodes and decodes every JSON value stored under the keys below.
     */
    private val gson = Gson()
    /**
     * The ordered key holds a JSON array string. The legacy key holds an unordered string set and
     * is read only while the ordered key is absent.
     */
    private val orderedUrlsKey = stringPreferencesKey("installed_addon_urls_ordered")
    private val legacyUrlsKey = stringSetPreferencesKey("installed_addon_urls")
    /** JSON map canonical URL → user-renamed display name. Empty map = no overrides. */
    private val userSetNamesKey = stringPreferencesKey("addon_user_set_names")
    /**
     * Keys in this JSON map are canonical URLs, and values say whether each addon is on.
     */
    private val addonEnabledStatesKey = stringPreferencesKey("installed_addon_enabled_states")
    /**
     * Holds "true" once the Room import has run; it is read and written only in profile 1's store.
     */
    private val roomMigrationKey = stringPreferencesKey("migrated_from_room_v1")

    /**
     * Install order as persisted (JSON array), without any re-sorting.
     */
    val installedAddonUrls: Flow<List<String>> = effectiveProfileIdFlow.flatMapLatest { profileId ->
        factory.get(profileId, FEATURE).data.map { preferences ->
            val raw = preferences[orderedUrlsKey]
            // A missing ordered key means this profile was never migrated. The list is then built
            // from the legacy set, or else from the catalog defaults, without writing anything
            // back.
            if (raw != null) {
                parseUrlList(raw)
            } else {
                preferences[legacyUrlsKey]?.toList() ?: getDefaultAddons().toList()
            }
        }
    }

    /**
     * The parser canonicalizes keys, so states saved under a non-canonical URL still match
     * canonical lookups.
     */
    val addonEnabledStates: Flow<Map<String, Boolean>> = effectiveProfileIdFlow.flatMapLatest { profileId ->
        factory.get(profileId, FEATURE).data.map { preferences ->
            preferences[addonEnabledStatesKey]?.let(::parseEnabledStateMap) ?: emptyMap()
        }
    }

    /**
     * Map of addon canonical URL → user-supplied display name. Empty when the user hasn't
     * renamed anything. Edited via [setUserSetNames].
     */
    val userSetNames: Flow<Map<String, String>> = effectiveProfileIdFlow.flatMapLatest { profileId ->
        factory.get(profileId, FEATURE).data.map { preferences ->
            preferences[userSetNamesKey]?.let(::parseNameMap) ?: emptyMap()
        }
    }

    /**
     * Takes a synchronous snapshot of the active id with the same fallback to 1 as the flow, so
     * each write targets the profile active when it is called.
     */
    private fun effectiveProfileId(): Int =
        profileManager.activeProfileId.value.let { if (it > 0) it else 1 }

    /**
     * The default argument is evaluated on every call, so the caller gets the store of the profile
     * active at that moment.
     */
    private fun store(profileId: Int = effectiveProfileId()): DataStore<Preferences> =
        factory.get(profileId, FEATURE)

    /**
     * Normalize user-entered / stored manifest links so base URLs and their
     * `.../manifest.json` form (as used by [SystemAddonCatalog]) compare equal.
     */
    fun canonicalizeUrl(url: String): String {
        val trimmed = url.trim().trimEnd('/')
        val q = trimmed.indexOf('?')
        val path = if (q >= 0) trimmed.substring(0, q) else trimmed
        val query = if (q >= 0) trimmed.substring(q) else ""
        // The suffix match ignores case, and trailing slashes left in front of the suffix are
        // trimmed as well.
        val cleanPath = if (path.endsWith(MANIFEST_SUFFIX, ignoreCase = true)) {
            path.dropLast(MANIFEST_SUFFIX.length).trimEnd('/')
        } else {
            path.trimEnd('/')
        }
        return "$cleanPath$query"
    }

    /**
     * Bootstrap the ordered URL list from legacy string set if not yet migrated.
     */
    suspend fun ensureMigrated() {
        val ds = store()
        val prefs = ds.data.first()
        // Any stored ordered value, even an empty array, counts as already migrated.
        if (prefs[orderedUrlsKey] != null) return

        // The legacy order is whatever order the set iterates in. When neither key exists, the
        // catalog defaults become the initial list.
        val legacy = prefs[legacyUrlsKey] ?: getDefaultAddons()
        ds.edit { mutablePrefs ->
            mutablePrefs[orderedUrlsKey] = gson.toJson(legacy.toList())
            mutablePrefs.remove(legacyUrlsKey)
        }
    }

    /**
     * One-time migration of user-installed addons from Room (profile 1 only) into this store.
     */
    suspend fun ensureMigratedFromRoom() {
        // This migrates the active profile, whereas the Room import below always targets profile
        // 1.
        ensureMigrated()

        val ds = store(profileId = 1)
        val prefs = ds.data.first()
        if (prefs[roomMigrationKey] == "true") return

        val userEntities = addonDao.getUserInstalled()
        // With nothing to import, the flag is still set so the DAO is not queried again.
        if (userEntities.isEmpty()) {
            ds.edit { it[roomMigrationKey] = "true" }
            return
        }

        // One edit commits the list, the states and the flag together.
        ds.edit { mutablePrefs ->
            val list = getCurrentList(mutablePrefs).toMutableList()
            val enabledMap = getCurrentEnabledStates(mutablePrefs).toMutableMap()

            userEntities.forEach { entity ->
                val canonical = canonicalizeUrl(entity.manifestUrl)
                // A URL already present in any casing keeps its position, but its enabled state is
                // still overwritten with Room's value.
                if (list.none { canonicalizeUrl(it).equals(canonical, ignoreCase = true) }) {
                    list.add(canonical)
                }
                enabledMap[canonical] = entity.isEnabled
            }
            mutablePrefs[orderedUrlsKey] = gson.toJson(list)
            mutablePrefs[addonEnabledStatesKey] = gson.toJson(enabledMap)
            mutablePrefs[roomMigrationKey] = "true"
        }
        // This runs only after the edit returns. If the edit throws, the Room rows and the unset
        // flag both remain, so a later call imports them again.
        addonDao.deleteAllUserInstalled()
    }

    /**
     * Update persisted install order. Addons without a stored state default to enabled.
     */
    suspend fun setAddonOrder(urls: List<String>) {
        // The whole list is replaced. Duplicates are not removed, and states for URLs missing from
        // the new list are dropped. Example: states {a:false, b:true} with urls [b, c] become
        // {b:true, c:true}.
        store().edit { mutablePrefs ->
            val canonicalized = urls.map(::canonicalizeUrl)
            mutablePrefs[orderedUrlsKey] = gson.toJson(canonicalized)

            val currentStates = getCurrentEnabledStates(mutablePrefs)
            val newStates = canonicalized.associateWith { currentStates[it] ?: true }
            mutablePrefs[addonEnabledStatesKey] = gson.toJson(newStates)
        }
    }

    /**
     * Add a new addon at the end of the list, enabled, unless it is already installed.
     */
    suspend fun addAddon(url: String) {
        store().edit { mutablePrefs ->
            val currentList = getCurrentList(mutablePrefs)
            val canonical = canonicalizeUrl(url)
            // Leaving the edit block early leaves the preferences unchanged.
            if (currentList.any { canonicalizeUrl(it).equals(canonical, ignoreCase = true) }) return@edit
            mutablePrefs[orderedUrlsKey] = gson.toJson(currentList + canonical)

            val enabledMap = getCurrentEnabledStates(mutablePrefs).toMutableMap()
            enabledMap[canonical] = true
            mutablePrefs[addonEnabledStatesKey] = gson.toJson(enabledMap)
        }
    }

    /**
     * Only the first matching entry is removed. The list is written even when nothing matched,
     * which saves a legacy or default list under the ordered key.
     */
    suspend fun removeAddon(url: String) {
        store().edit { mutablePrefs ->
            val currentList = getCurrentList(mutablePrefs).toMutableList()
            val canonical = canonicalizeUrl(url)
            val index = currentList.indexOfFirst {
                canonicalizeUrl(it).equals(canonical, ignoreCase = true)
            }
            if (index != -1) currentList.removeAt(index)
            mutablePrefs[orderedUrlsKey] = gson.toJson(currentList)

            val enabledMap = getCurrentEnabledStates(mutablePrefs).toMutableMap()
            // The state is removed under the exact canonical string, with case respected.
            enabledMap.remove(canonical)
            mutablePrefs[addonEnabledStatesKey] = gson.toJson(enabledMap)
        }
    }

    /**
     * The state is written even for a URL that is not in the install list.
     */
    suspend fun setAddonEnabled(url: String, enabled: Boolean) {
        store().edit { mutablePrefs ->
            val enabledMap = getCurrentEnabledStates(mutablePrefs).toMutableMap()
            enabledMap[canonicalizeUrl(url)] = enabled
            mutablePrefs[addonEnabledStatesKey] = gson.toJson(enabledMap)
        }
    }

    /**
     * Replace the entire user-renames map.
     *
     * Keys are canonicalized on write, the same as install order and enabled states.
     */
    suspend fun setUserSetNames(names: Map<String, String>) {
        // The previous map is discarded. If two keys canonicalize to the same URL, the later
        // entry's name wins.
        store().edit { mutablePrefs ->
            mutablePrefs[userSetNamesKey] = gson.toJson(
                names.entries.associate { canonicalizeUrl(it.key) to it.value },
            )
        }
    }

    /**
     * Uses the same fallback chain as installedAddonUrls, but reads the preferences snapshot
     * passed in by an edit.
     */
    private fun getCurrentList(preferences: Preferences): List<String> {
        return preferences[orderedUrlsKey]?.let { parseUrlList(it) }
            ?: (preferences[legacyUrlsKey]?.toList() ?: getDefaultAddons().toList())
    }

    /**
     * If Gson returns null or throws on malformed JSON, the catalog defaults are used. Entries are
     * not canonicalized when parsed.
     */
    private fun parseUrlList(json: String): List<String> = try {
        val type = object : TypeToken<List<String>>() {}.type
        gson.fromJson(json, type) ?: getDefaultAddons().toList()
    } catch (_: Exception) {
        getDefaultAddons().toList()
    }

    /**
     * Keys are canonicalized again on read. If two keys collapse to one, the later value wins.
     */
    private fun parseNameMap(json: String): Map<String, String> = try {
        val type = object : TypeToken<Map<String, String>>() {}.type
        gson.fromJson<Map<String, String>>(json, type).orEmpty()
            .entries.associate { canonicalizeUrl(it.key) to it.value }
    } catch (_: Exception) {
        emptyMap()
    }

    private fun getCurrentEnabledStates(preferences: Preferences): Map<String, Boolean> {
        return preferences[addonEnabledStatesKey]?.let(::parseEnabledStateMap) ?: emptyMap()
    }

    /**
     * A malformed map yields no states rather than failing the read or the edit.
     */
    private fun parseEnabledStateMap(json: String): Map<String, Boolean> = try {
        val type = object : TypeToken<Map<String, Boolean>>() {}.type
        gson.fromJson<Map<String, Boolean>>(json, type).orEmpty()
            .entries.associate { canonicalizeUrl(it.key) to it.value }
    } catch (_: Exception) {
        emptyMap()
    }

    private fun getDefaultAddons(): Set<String> {
        return SystemAddonCatalog.getDefaultAddonUrls()
    }
}
