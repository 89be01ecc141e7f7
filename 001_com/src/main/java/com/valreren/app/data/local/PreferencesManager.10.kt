package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val traktScrobbleEnabledKey = booleanPreferencesKey("trakt_scrobble_enabled")
    private val traktSyncWatchlistKey = booleanPreferencesKey("trakt_sync_watchlist")
    private val traktSyncRatingsKey = booleanPreferencesKey("trakt_sync_ratings")
    private val traktShowRatingsKey = booleanPreferencesKey("trakt_show_ratings")
    private val continueWatchingSourceKey = stringPreferencesKey("continue_watching_source")
    private val debridPriorityOrderKey = stringPreferencesKey("debrid_priority_order")

    // DataStore Keys
    private val fallbackToFreeKey = booleanPreferencesKey("fallback_to_free")

    // --- Trakt Scrobbling ---

    val traktScrobbleEnabled: Flow<Boolean> = context.dataStore.data.map { it[traktScrobbleEnabledKey] ?: false }
    /**
     * Sync and rating display default to on when never set, while scrobbling above defaults to
     * off.
     */
    val traktSyncWatchlist: Flow<Boolean> = context.dataStore.data.map { it[traktSyncWatchlistKey] ?: true }
    val traktSyncRatings: Flow<Boolean> = context.dataStore.data.map { it[traktSyncRatingsKey] ?: true }
    val traktShowRatings: Flow<Boolean> = context.dataStore.data.map { it[traktShowRatingsKey] ?: true }

    // --- Continue watching / Debrid ---
    val continueWatchingSource: Flow<String> = context.dataStore.data.map { it[continueWatchingSourceKey] ?: "MERGED" }
    // Stored as a single string joined with the unit separator character
    val debridPriorityOrder: Flow<List<String>> = context.dataStore.data.map {
        it[debridPriorityOrderKey]?.split("\u001F")?.filter { s -> s.isNotBlank() } ?: emptyList()
    }

    suspend fun setFallbackToFree(value: Boolean) {
        context.dataStore.edit { prefs -> prefs[fallbackToFreeKey] = value }
    }

    suspend fun setTraktScrobbleEnabled(value: Boolean) { context.dataStore.edit { it[traktScrobbleEnabledKey] = value } }
    suspend fun setTraktSyncWatchlist(value: Boolean) { context.dataStore.edit { it[traktSyncWatchlistKey] = value } }
    suspend fun setTraktSyncRatings(value: Boolean) { context.dataStore.edit { it[traktSyncRatingsKey] = value } }
    suspend fun setTraktShowRatings(value: Boolean) { context.dataStore.edit { it[traktShowRatingsKey] = value } }
    suspend fun setContinueWatchingSource(value: String) { context.dataStore.edit { it[continueWatchingSourceKey] = value } }
    suspend fun setDebridPriorityOrder(value: List<String>) {
        context.dataStore.edit {
            // Entries must not contain the unit separator or they split apart on read. An empty
            // list is stored as "", which reads back as an empty list.
            it[debridPriorityOrderKey] = value.joinToString("\u001F")
        }
    }

    // --- Trakt persistence ---
    private val traktTokenExpiresAtKey = longPreferencesKey("trakt_token_expires_at")
    private val traktUsernameKey = stringPreferencesKey("trakt_username")
    private val traktPlanKey = stringPreferencesKey("trakt_plan")

    /**
     * 0L means no expiry was ever stored. Callers see it as already expired if they compare
     * against the current time.
     */
    val traktTokenExpiresAt: Flow<Long> = context.dataStore.data.map { it[traktTokenExpiresAtKey] ?: 0L }
    val traktUsername: Flow<String?> = context.dataStore.data.map { it[traktUsernameKey] }
    val traktPlan: Flow<String?> = context.dataStore.data.map { it[traktPlanKey] }

    /**
     * Trakt API client id, read from the encrypted preferences. A keystore
     * failure is reported and yields an empty string instead of crashing.
     */
    val traktClientId: Flow<String?> = flow {
        // This reads once per collection and does not observe later writes. Collect again to see a
        // new value.
        val value = try {
            getEncryptedPrefs().getString("trakt_client_id", null)
        } catch (e: SecurityException) {
            ErrorHandler.handleException(e, "get-trakt-client-id-keystore")
            // The elvis below turns both a keystore failure and an absent entry into "", so
            // collectors never receive null here.
            null
        } ?: ""
        emit(value)
    }.flowOn(kotlinx.coroutines.Dispatchers.IO)

    /**
     * See [traktClientId]; the API secret is read the same way, so a
     * corrupted keystore never crashes the app on read.
     */
    val traktClientSecret: Flow<String?> = flow {
        val value = try {
            getEncryptedPrefs().getString("trakt_client_secret", null)
        } catch (e: SecurityException) {
            ErrorHandler.handleException(e, "get-trakt-client-secret-keystore")
            null
        } ?: ""
        emit(value)
    }.flowOn(kotlinx.coroutines.Dispatchers.IO)

    suspend fun setTraktTokenExpiresAt(value: Long) { context.dataStore.edit { it[traktTokenExpiresAtKey] = value } }
    suspend fun setTraktUsername(value: String?) {
        context.dataStore.edit {
            // A null removes the key instead of storing "", so traktUsername emits null again
            // after sign-out.
            if (value != null) it[traktUsernameKey] = value else it.remove(traktUsernameKey)
        }
    }
    suspend fun setTraktPlan(value: String) { context.dataStore.edit { it[traktPlanKey] = value } }
    /**
     * Writes the client id to the encrypted preferences and to the DataStore.
     */
    suspend fun setTraktClientId(value: String) {
        // apply() writes the encrypted preferences asynchronously, and unlike the reads this call
        // does not catch SecurityException.
        getEncryptedPrefs().edit().putString("trakt_client_id", value).apply()
        context.dataStore.edit { it[stringPreferencesKey("trakt_client_id_fallback")] = value }
    }
}
