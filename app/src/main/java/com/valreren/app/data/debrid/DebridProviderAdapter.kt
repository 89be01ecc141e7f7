package com.valreren.app.data.debrid

import com.valreren.app.domain.model.DebridProvider

/**
 * Interface for debrid provider adapters.
 */
interface DebridProviderAdapter {
    /**
     * Identifies which provider this adapter serves; results it returns carry the same provider.
     */
    val id: DebridProvider
    /**
     * Text shown to users, separate from the id used in results.
     */
    val displayName: String

    /**
     * Begin authentication. Depending on provider this may succeed directly
     * or return a device code flow.
     */
    suspend fun authenticate(): DebridAuthResult

    /**
     * Refresh an existing token if supported.
     */
    suspend fun refreshToken(): DebridAuthResult

    /**
     * Convert a remote link into a debrid-playable URL.
     */
    suspend fun unrestrict(link: String): DebridResolveResult

    /**
     * Quick check whether a specific hash appears instantly available.
     */
    suspend fun checkInstantAvailability(hash: String): DebridAvailabilityResult
}
