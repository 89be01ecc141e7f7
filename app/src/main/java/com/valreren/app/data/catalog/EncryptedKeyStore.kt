package com.valreren.app.data.catalog

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Secure storage for catalog API keys backed by EncryptedSharedPreferences
 * with an AES256-GCM MasterKey from the Android Keystore.
 */
@Singleton
@StabilityInferred(parameters = 0)
class EncryptedKeyStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        private const val TAG = "EncryptedKeyStore"
        private const val PREFS_NAME = "catalog_api_keys"
    }

    /**
     * Built lazily on first use, so creating or loading the Keystore master key happens on the
     * first call, which may be on the calling thread and may be slow or throw there.
     */
    private val prefs: SharedPreferences by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Key names are encrypted deterministically (SIV) so the same provider ID always maps to
        // the same stored entry and lookups work; values use GCM.
        EncryptedSharedPreferences.create(
            context,
            PREFS_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /** Store an API key for the given provider ID. Overwrites any existing value. */
    fun storeKey(provider: String, apiKey: String) {
        // Only the provider ID is logged, never the key itself.
        Log.d(TAG, "Storing API key for $provider")
        // apply writes to disk asynchronously; a read right after sees the new value in memory,
        // but a crash before the flush can lose it.
        prefs.edit().putString(provider, apiKey).apply()
    }

    /** Retrieve a stored API key, or `null` if not found. */
    fun getKey(provider: String): String? {
        val value = prefs.getString(provider, null)
        if (value != null) {
            Log.d(TAG, "Retrieved API key for $provider")
        }
        return value
    }

    /** Check whether a key is stored for the given provider. */
    fun hasKey(provider: String): Boolean = prefs.contains(provider)

    /** Delete the API key for a specific provider. */
    fun deleteKey(provider: String) {
        Log.d(TAG, "Deleting API key for $provider")
        prefs.edit().remove(provider).apply()
    }

    /** Clear all stored API keys. */
    fun clear() {
        Log.d(TAG, "Clearing all stored API keys")
        prefs.edit().clear().apply()
    }
}
