/*
 * Gathers streams from providers that only run while a debrid service is connected.
 * enabledProviders rechecks the debrid state on every call, keeps the providers the addon registry
 * has not disabled and sorts them by priority. fetchAllStreams then queries them one at a time,
 * merging the successful lists while logging and skipping providers that are offline or fail.
 */
package com.valreren.app.data.provider

import android.util.Log
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.scraper.ScraperProvider
import com.valreren.app.domain.model.Stream
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProviderRegistry @Inject constructor(
    private val scraperProvider: Lazy<ScraperProvider>,
    private val registryRepo: AddonRegistryRepository,
    private val debridService: DebridService
) {
    companion object {
        private const val TAG = "ProviderRegistry"
    }

    /**
     * Keys are addon ids checked against the registry; each value is resolved only when its id is
     * enabled.
     */
    private val debridRequired: Map<String, Lazy<out StreamProvider>> = mapOf(
        "stream-scraper" to scraperProvider
    )

    private fun isDebridConnected(): Boolean {
        // Loads the saved connection state first so getActiveServices reflects it.
        debridService.ensureConnectionStateLoaded()
        val active = debridService.getActiveServices()
        return active.isNotEmpty()
    }

    fun enabledProviders(): List<StreamProvider> {
        val list = mutableListOf<StreamProvider>()

        if (isDebridConnected()) {
            Log.d(TAG, "Debrid connected — including debrid scrapers")
            debridRequired.forEach { (id, provider) ->
                if (isProviderEnabled(id)) {
                    list.add(provider.get())
                }
            }
        } else {
            Log.d(TAG, "No debrid connected — no stream providers available")
        }

        // Highest priority comes first: priorities 0 and 5 put the 5 provider ahead, and equal
        // priorities keep map order.
        return list.sortedByDescending { it.metadata.priority }
    }

    suspend fun fetchAllStreams(type: String, id: String): Result<List<Stream>> {
        val providers = enabledProviders()
        if (providers.isEmpty()) {
            Log.d(TAG, "No enabled providers")
            return Result.success(emptyList())
        }

        Log.d(TAG, "Fetching from ${providers.size} providers: ${providers.map { it.metadata.id }}")

        val allStreams = mutableListOf<Stream>()
        val errors = mutableListOf<String>()

        for (provider in providers) {
            if (!provider.isAvailable()) {
                Log.d(TAG, "[${provider.metadata.id}] Skipping — unavailable")
                errors.add("${provider.metadata.name}: offline")
                continue
            }
            provider.getStreams(type, id).onSuccess { streams ->
                Log.d(TAG, "[${provider.metadata.id}] ${streams.size} streams")
                allStreams.addAll(streams)
            }.onFailure { error ->
                Log.w(TAG, "[${provider.metadata.id}] Failed: ${error.message}")
                errors.add("${provider.metadata.name}: ${error.message}")
            }
        }

        // Always a success, even when every provider was offline or failed, so the caller may get
        // an empty or partial list.
        return Result.success(allStreams)
    }

    private fun isProviderEnabled(id: String): Boolean {
        val registered = registryRepo.isAddonEnabled(id)
        // An id for which the registry returns null counts as enabled.
        return registered ?: true
    }
}
