/*
 * Keeps up to five user profiles and tracks which one is active. The active id and the
 * remember-last-profile flag live in a private SharedPreferences file, and the same values are
 * mirrored in an in-memory map flow. The active-id, ever-selected and remember StateFlows are all
 * derived from that map, while the profile list comes from the DAO's observed flow. Every write
 * goes through setPreference, which edits the file and then the map, and each active-id change is
 * also forwarded to PreferencesManager. Deleting a profile removes its datastore files and plugin
 * folder before its database row.
 */
package com.valreren.app.core.profile

import android.content.Context
import androidx.core.content.edit
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.domain.model.Profile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Singleton that tracks the profiles, the active profile and whether a profile has ever been selected.
 *
 * Persists state in a SharedPreferences file and mirrors it in an in-memory flow so the
 * eager [activeProfileId] StateFlow stays consistent with what was written.
 *
 * Emits 0 for "no profile selected yet" until the first selection.
 */
@Singleton
class ProfileManager @Inject constructor(
    private val profileDao: ProfileDao,
    private val profileDataStoreFactory: ProfileDataStoreFactory,
    private val preferencesManager: PreferencesManager,
    @ApplicationContext private val context: Context
) {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, which also runs the eager
     * stateIn collectors below.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The file is read on the constructing thread, so this map holds disk values at once. The
     * derived StateFlows still report their stateIn initial values until their eager collectors
     * run.
     */
    private val prefsFlow = MutableStateFlow(loadPrefsFromDisk())

    init {
        // Reads the file again on the IO scope and replaces the whole map with the result.
        scope.launch { prefsFlow.value = loadPrefsFromDisk() }
    }

    companion object {
        private const val PREFS_FILE = "profile_preferences"
        private const val KEY_ACTIVE_PROFILE_ID = "active_profile_id"
        private const val KEY_REMEMBER_LAST_PROFILE = "remember_last_profile"
        /**
         * Caps the profile count and also bounds the ids that createProfile hands out, 1 through
         * 5.
         */
        const val MAX_PROFILES = 5
    }

    /** The currently active profile ID, or 0 if none selected yet. */
    val activeProfileId: StateFlow<Int> = prefsFlow
        .map { it[KEY_ACTIVE_PROFILE_ID] as? Int ?: 0 }
        .stateIn(scope, SharingStarted.Eagerly, 0)

    /** Whether an active profile has ever been stored. */
    val hasEverSelectedProfile: StateFlow<Boolean> = prefsFlow
        .map { prefs -> KEY_ACTIVE_PROFILE_ID in prefs }
        .stateIn(scope, SharingStarted.Eagerly, false)

    /** Whether to auto-select the last active profile on app start. */
    val rememberLastProfileEnabled: StateFlow<Boolean> = prefsFlow
        .map { it[KEY_REMEMBER_LAST_PROFILE] as? Boolean ?: true }
        .stateIn(scope, SharingStarted.Eagerly, true)

    /** All stored profiles, mapped to domain models. */
    val profiles: StateFlow<List<Profile>> = profileDao.observeAll()
        .map { entities -> entities.map { it.toDomain() } }
        .stateIn(scope, SharingStarted.Eagerly, emptyList())

    /**
     * The active-id key is added only when the file contains it, and hasEverSelectedProfile tests
     * exactly that presence. The remember flag is always added and defaults to true.
     */
    private fun loadPrefsFromDisk(): Map<String, Any?> {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        return buildMap {
            if (prefs.contains(KEY_ACTIVE_PROFILE_ID)) {
                put(KEY_ACTIVE_PROFILE_ID, prefs.getInt(KEY_ACTIVE_PROFILE_ID, 1))
            }
            put(KEY_REMEMBER_LAST_PROFILE, prefs.getBoolean(KEY_REMEMBER_LAST_PROFILE, true))
        }
    }

    /**
     * Null when the active id is 0 or no loaded profile has that id.
     */
    val activeProfile: Profile?
        get() = profiles.value.find { it.id == activeProfileId.value }

    /**
     * Id 1 is the primary profile, which deleteProfile refuses to remove.
     */
    val isPrimaryProfileActive: Boolean
        get() = activeProfileId.value == 1

    val canCreateProfile: Boolean
        get() = profiles.value.size < MAX_PROFILES

    /** Switch to the given profile. */
    suspend fun setActiveProfile(id: Int) = withContext(Dispatchers.IO) {
        // An unknown id returns without changing any state.
        val exists = profileDao.getById(id) != null
        if (!exists) return@withContext
        // The local file and map are written first, then PreferencesManager gets the same id.
        setPreference(KEY_ACTIVE_PROFILE_ID, id)
        preferencesManager.setActiveProfileId(id)
    }

    /** Persist the remember-last-profile flag. */
    fun setRememberLastProfileEnabled(enabled: Boolean) {
        setPreference(KEY_REMEMBER_LAST_PROFILE, enabled)
    }

    /** Create a new profile. If this is the first profile, activate it immediately. */
    suspend fun createProfile(name: String, avatar: String = "👤", isKidsProfile: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        // Works from the cached StateFlow snapshot rather than the DAO, so both the count check
        // and the id choice depend on that snapshot being current.
        val current = profiles.value
        if (current.size >= MAX_PROFILES) return@withContext false

        val usedIds = current.map { it.id }.toSet()
        // Picks the lowest free id. For example, existing ids {1,2,4} give 3, and after deleting 2
        // from {1,2,3} the next profile reuses 2.
        val nextId = (1..MAX_PROFILES).firstOrNull { it !in usedIds } ?: return@withContext false

        val trimmed = name.trim()
        // A blank name such as "  " with nextId 3 becomes "Profile 3".
        val profileName = trimmed.ifEmpty { "Profile $nextId" }
        val profile = Profile(id = nextId, name = profileName, avatar = avatar, isKidsProfile = isKidsProfile)
        profileDao.insert(ProfileEntity.fromDomain(profile))
        // Creates the new profile's settings datastore and discards the returned value.
        profileDataStoreFactory.get(nextId, "settings")

        // Only the very first profile is activated automatically, based on the same snapshot.
        if (current.isEmpty()) {
            setPreference(KEY_ACTIVE_PROFILE_ID, nextId)
            preferencesManager.setActiveProfileId(nextId)
        }
        true
    }

    /**
     * Delete a profile and all its associated data.
     *
     * If the deleted profile was active, the primary profile (id=1) becomes active.
     * Returns false for the primary profile (id=1) or if not found.
     */
    suspend fun deleteProfile(id: Int): Boolean = withContext(Dispatchers.IO) {
        if (id == 1) return@withContext false
        // Whether the profile exists is judged from the cached list.
        if (profiles.value.none { it.id == id }) return@withContext false

        // Files are removed before the row, while the id still exists in the DAO.
        deleteProfileDataAsync(id)
        profileDao.deleteById(id)

        // Deleting the active profile, for example id 3, switches the active profile to 1.
        if (activeProfileId.value == id) {
            setPreference(KEY_ACTIVE_PROFILE_ID, 1)
            preferencesManager.setActiveProfileId(1)
        }
        true
    }

    suspend fun updateProfile(profile: Profile): Boolean = withContext(Dispatchers.IO) {
        // Updates only ids that already exist and never inserts. Otherwise it returns false.
        if (profiles.value.none { it.id == profile.id }) return@withContext false
        profileDao.update(ProfileEntity.fromDomain(profile))
        true
    }

    /**
     * Passes straight through to the factory without checking that the profile exists.
     */
    fun getProfileDataStore(profileId: Int, featureName: String): DataStore<Preferences> {
        return profileDataStoreFactory.get(profileId, featureName)
    }

    private suspend fun deleteProfileDataAsync(profileId: Int) = withContext(Dispatchers.IO) {
        // Repeats the primary-profile guard so the files of id 1 are never touched through this
        // path.
        if (profileId == 1) return@withContext

        profileDataStoreFactory.clearProfile(profileId)

        // For profile 3 this matches any file whose name ends in "_p3.preferences_pb", whatever
        // feature prefix it has.
        val suffixWithExtension = "_p$profileId.preferences_pb"
        val dataStoreDir = File(context.filesDir, "datastore")
        if (dataStoreDir.exists()) {
            // listFiles can return null, and the safe call then skips the loop.
            dataStoreDir.listFiles()?.forEach { file ->
                if (file.name.endsWith(suffixWithExtension)) {
                    file.delete()
                }
            }
        }

        // The profile's plugin folder is removed together with everything inside it.
        val pluginCodeDir = File(context.filesDir, "plugin_code_p$profileId")
        if (pluginCodeDir.exists()) {
            pluginCodeDir.deleteRecursively()
        }
    }

    /**
     * Only Int, Boolean and String values are written to the file. Any other value, including
     * null, removes the key.
     */
    private fun setPreference(key: String, value: Any?) {
        context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit {
            when (value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                else -> remove(key)
            }
        }
        prefsFlow.update { prefs ->
            prefs.toMutableMap().apply {
                // A null value drops the key from the map. For the active id, this makes
                // hasEverSelectedProfile false again.
                if (value != null) put(key, value) else remove(key)
            }
        }
    }
}
