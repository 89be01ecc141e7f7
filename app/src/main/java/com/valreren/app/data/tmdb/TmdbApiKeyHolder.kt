/*
 * One field holds the key: refresh writes it, invalidate clears it, and peek reads it without
 * suspending.
 */
package com.valreren.app.data.tmdb

import com.valreren.app.core.config.ApiSecretsProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the TMDB key in effect so that non-suspending code (the OkHttp interceptors) can read it.
 * [refresh] reads it again from [ApiSecretsProvider]; [invalidate] drops it until the next refresh.
 */
@Singleton
class TmdbApiKeyHolder @Inject constructor(
    private val secrets: ApiSecretsProvider,
) {
    /**
     * Volatile, so interceptor threads see at once a refresh or invalidate made on another thread.
     */
    @Volatile
    private var key: String? = null

    suspend fun refresh(): String = secrets.tmdbApiKey().also { key = it }

    /** The held key without reading the settings, or null before the first refresh. */
    fun peek(): String? = key

    fun invalidate() {
        key = null
    }
}
