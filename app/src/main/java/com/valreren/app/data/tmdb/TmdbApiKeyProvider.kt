package com.valreren.app.data.tmdb

import javax.inject.Inject
import javax.inject.Singleton

/** Hands the TMDB key to callers of [TmdbApi]. */
@Singleton
class TmdbApiKeyProvider @Inject constructor(
    private val keyHolder: TmdbApiKeyHolder,
) {
    /** The held key, read again from the settings when none is held; blank when no key is set. */
    suspend fun resolve(): String =
        keyHolder.peek()?.takeIf { it.isNotBlank() } ?: keyHolder.refresh()
}
