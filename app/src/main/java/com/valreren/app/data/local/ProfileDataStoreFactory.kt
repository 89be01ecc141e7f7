/*
 * Caches per-profile preferences DataStores in a concurrent map keyed by file name and releases
 * them per profile. get builds a store with its own IO scope on the first request for a name;
 * clearProfile cancels that profile's scopes and drops them, so the next get builds afresh.
 */
package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * One preferences DataStore per profile and feature, in the file "<feature>_p<profileId>".
 * DataStore allows a single instance per file, so each store is made once and kept.
 */
@Singleton
class ProfileDataStoreFactory @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    private class Entry(val scope: CoroutineScope, val store: DataStore<Preferences>)

    private val stores = ConcurrentHashMap<String, Entry>()

    fun get(profileId: Int, featureName: String): DataStore<Preferences> {
        val name = "${featureName}_p$profileId"
        /**
         * computeIfAbsent runs the builder at most once per name even when calls race, so this
         * factory never opens two DataStores on one file.
         */
        return stores.computeIfAbsent(name) {
            // A SupervisorJob per store means cancelling one scope in clearProfile stops only that
            // store.
            val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            Entry(scope, PreferenceDataStoreFactory.create(scope = scope) { context.preferencesDataStoreFile(name) })
        }.store
    }

    /** Closes and forgets the profile's stores, so their files can be deleted and made afresh. */
    fun clearProfile(profileId: Int) {
        val suffix = "_p$profileId"
        // Example: profileId 1 gives the suffix _p1, which matches watch_p1 but not watch_p11.
        // filter copies the matching keys first, so removing entries does not disturb the
        // iteration.
        stores.keys.filter { it.endsWith(suffix) }.forEach { name -> stores.remove(name)?.scope?.cancel() }
    }
}
