package com.valreren.app.core.config

import com.valreren.app.BuildConfig
import com.valreren.app.data.local.PreferencesManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The API keys in effect: a key the user stored in settings wins over the one built in.
 */
@Singleton
class ApiSecretsProvider @Inject constructor(
    private val preferencesManager: PreferencesManager,
) {
    /** The user's TMDB key if one is stored, else BuildConfig.TMDB_API_KEY; blank when neither is set. */
    suspend fun tmdbApiKey(): String =
        preferencesManager.tmdbApiKey.first()?.trim().orEmpty().ifBlank { BuildConfig.TMDB_API_KEY.trim() }
}
