/*
 * Stores string secrets by alias in a single encrypted preferences file that is opened only on
 * first use, so constructing the store does no Keystore or disk work. Every method goes through
 * that one prefs instance, and the suspend methods just run their Blocking counterparts on the IO
 * dispatcher.
 */
package com.valreren.app.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tokens and secrets by alias, in EncryptedSharedPreferences under a Keystore master key. The
 * suspend forms run on the IO dispatcher; the Blocking forms are for callers off the main thread.
 */
@Singleton
class SecureTokenStore @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    /**
     * by lazy is synchronized by default, so concurrent first callers share one master key and one
     * EncryptedSharedPreferences.
     */
    private val prefs: SharedPreferences by lazy {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            "valreren_secure_tokens",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    suspend fun store(alias: String, value: String) = withContext(Dispatchers.IO) { storeBlocking(alias, value) }

    suspend fun retrieve(alias: String): String? = withContext(Dispatchers.IO) { retrieveBlocking(alias) }

    suspend fun delete(alias: String) = withContext(Dispatchers.IO) { deleteBlocking(alias) }

    fun storeBlocking(alias: String, value: String) {
        // commit writes before returning, unlike apply, which is why the Blocking writes belong
        // off the main thread.
        prefs.edit().putString(alias, value).commit()
    }

    fun retrieveBlocking(alias: String): String? = prefs.getString(alias, null)

    fun deleteBlocking(alias: String) {
        prefs.edit().remove(alias).commit()
    }

    fun exists(alias: String): Boolean = prefs.contains(alias)
}
