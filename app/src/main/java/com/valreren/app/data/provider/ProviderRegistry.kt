/*
 * Builds the list of stream providers for a lookup and merges their streams into one list,
 * querying them one at a time. enabledProviders always starts with the embed provider. Only when
 * the debrid service reports at least one active service does it add each debrid-dependent
 * provider whose stored flag is not false, resolving that provider's Lazy only at this point. The
 * list is sorted by metadata priority, highest first. fetchAllStreams calls enabledProviders again
 * on every fetch, so a connection change or a toggle takes effect on the next lookup.
 */
package com.valreren.app.data.provider

import android.util.Log
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider
import com.valreren.app.data.scraper.ScraperProvider
import com.valreren.app.domain.model.Stream
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Central registry for all stream providers.
 *
 * Free embed sources are always available. Debrid scrapers are only included
 * while a debrid service is connected.
 */
@Singleton
class ProviderRegistry @Inject constructor(
    private val embedProvider: EmbeddedEmbedSourceProvider,
    private val scraperProvider: Lazy<ScraperProvider>,
    private val aiostreamsProvider: Lazy<AIOStreamsProvider>,
    private val registryRepo: AddonRegistryRepository,
    private val debridService: DebridService
) {
    companion object {
        private const val TAG = "ProviderRegistry"
    }

    private val alwaysAvailable: Map<String, StreamProvider> = mapOf(
        "embed-sources" to embedProvider            // Zero config
    )

    /**
     * Lazy wrappers keep these providers unconstructed until a debrid service is connected and the
     * provider's id is enabled.
     */
    private val debridRequired: Map<String, Lazy<out StreamProvider>> = mapOf(
        "stream-scraper" to scraperProvider,         // Requires debrid
        "aiostreams" to aiostreamsProvider           // Requires debrid
    )

    /**
     * Check if any debrid service is connected.
     */
    private fun isDebridConnected(): Boolean {
        // Loading is requested on every check, before the active services are read, so each
        // enabledProviders call sees the loaded connection state.
        debridService.ensureConnectionStateLoaded()
        return debridService.getActiveServices().isNotEmpty()
    }

    /**
     * Get enabled providers sorted by order priority.
     * - Always includes: free embed sources
     * - Includes debrid scrapers ONLY when a debrid service is connected
     * - Respects user's disabled state for each debrid scraper
     */
    fun enabledProviders(): List<StreamProvider> {
        // Embed entries go in first, so among equal priorities they stay ahead, because
        // sortedByDescending is stable.
        val providers = mutableListOf<StreamProvider>()

        // Always add embed sources (free, no config)
        alwaysAvailable.forEach { (_, provider) ->
            providers.add(provider)
        }

        // Only add debrid-dependent providers if a debrid service is connected
        if (isDebridConnected()) {
            Log.d(TAG, "Debrid connected — including debrid scrapers")
            debridRequired.forEach { (id, lazyProvider) ->
                if (isProviderEnabled(id)) {
                    // Dagger's Lazy builds the instance on the first get() and returns that same
                    // instance afterwards.
                    providers.add(lazyProvider.get())
                }
            }
        } else {
            Log.d(TAG, "No debrid connected — only embed sources available")
        }

        // Sort by priority order (higher order first)
        return providers.sortedByDescending { it.metadata.priority }
    }

    /**
     * Query all enabled providers one after another, merge streams.
     */
    suspend fun fetchAllStreams(
        type: String,
        id: String
    ): Result<List<Stream>> {
        val providers = enabledProviders()

        if (providers.isEmpty()) {
            Log.d(TAG, "No enabled providers")
            return Result.success(emptyList())
        }

        Log.d(TAG, "Fetching from ${providers.size} providers: ${providers.map { it.metadata.id }}")

        val allStreams = mutableListOf<Stream>()
        val failures = mutableListOf<String>()

        // Providers run sequentially in priority order, so a slow provider delays every provider
        // after it.
        for (provider in providers) {
            // An unavailable provider is not asked for streams at all.
            if (!provider.isAvailable()) {
                Log.d(TAG, "[${provider.metadata.id}] Skipping — unavailable")
                failures.add("${provider.metadata.name}: offline")
                continue
            }
            // A failed provider is logged and the loop continues, so one failure never drops
            // streams from the others.
            provider.getStreams(type, id).fold(
                onSuccess = { streams ->
                    Log.d(TAG, "[${provider.metadata.id}] ${streams.size} streams")
                    allStreams.addAll(streams)
                },
                onFailure = { error ->
                    Log.w(TAG, "[${provider.metadata.id}] Failed: ${error.message}")
                    failures.add("${provider.metadata.name}: ${error.message}")
                }
            )
        }

        // The result is always a success, even when every provider failed or was skipped; in that
        // case the list is empty.
        return Result.success(allStreams)
    }

    private fun isProviderEnabled(id: String): Boolean {
        val stored = registryRepo.isAddonEnabled(id)
        // A null value means no stored choice for this id, so a debrid scraper counts as enabled
        // until it is explicitly turned off.
        return stored ?: true // default to enabled
    }
}
