/*
 * Keeps a list of Collection objects as one Gson-encoded JSON string in a Preferences DataStore
 * and exposes it as a Flow. Absent or malformed JSON reads as an empty list. Writes either replace
 * the whole list or go through mutate, which reads, transforms and writes within a single edit, so
 * each change builds on the latest stored list.
 */
package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valreren.app.domain.model.Collection
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Top-level delegate so the process holds one DataStore for the "collections" file; a second
 * instance on the same file fails at runtime.
 */
private val Context.collectionsDataStore: DataStore<Preferences> by preferencesDataStore(name = "collections")

@Singleton
class CollectionsDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val gson = Gson()
    private val collectionsKey = stringPreferencesKey("collections_json")
    // Captures the generic List<Collection> type, which erasure would hide from Gson.
    private val collectionListType = object : TypeToken<List<Collection>>() {}.type

    // Re-emits and re-decodes the whole list after every edit to the store.
    val collections: Flow<List<Collection>> =
        context.collectionsDataStore.data.map { prefs ->
            val json = prefs[collectionsKey]
            if (json != null) {
                // Malformed JSON falls back to an empty list
                runCatching { gson.fromJson<List<Collection>>(json, collectionListType) }
                    .getOrDefault(emptyList())
            } else {
                emptyList()
            }
        }

    // Overwrites the stored list outright, without reading what is already there.
    suspend fun saveCollections(collections: List<Collection>) {
        context.collectionsDataStore.edit { prefs ->
            prefs[collectionsKey] = gson.toJson(collections)
        }
    }

    // Appends without checking for an existing id, so duplicates are possible.
    suspend fun addCollection(collection: Collection) =
        mutate { it + collection }

    // Every entry with a matching id is transformed; an unknown id leaves the list unchanged but
    // still rewrites it.
    suspend fun updateCollection(id: String, transform: (Collection) -> Collection) =
        mutate { list -> list.map { if (it.id == id) transform(it) else it } }

    suspend fun removeCollection(id: String) =
        mutate { list -> list.filterNot { it.id == id } }

    // Reads the stored list, applies the transform and writes the result back in one edit
    private suspend inline fun mutate(crossinline transform: (List<Collection>) -> List<Collection>) {
        // Corrupt stored JSON decodes to an empty list here, so the transform starts from empty
        // and this write replaces the bad data.
        context.collectionsDataStore.edit { prefs ->
            val current = prefs[collectionsKey]?.let { json ->
                runCatching { gson.fromJson<List<Collection>>(json, collectionListType) }.getOrNull()
            } ?: emptyList()
            prefs[collectionsKey] = gson.toJson(transform(current))
        }
    }
}
