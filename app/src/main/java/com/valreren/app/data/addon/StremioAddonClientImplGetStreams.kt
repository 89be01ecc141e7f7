/*
 * Fetches streams from every given addon at once, labels each stream with the addon it came from,
 * then merges and deduplicates them. Each addon's fetch runs in its own async child. The results
 * are gathered in addon list order, and only successful ones are merged. The merged list goes
 * through StreamDeduplicator before being returned.
 */
package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.data.source.StreamDeduplicator
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.Stream
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

/**
 * Fetches streams from the given addons in parallel, tags each stream with its source addon
 * and deduplicates the merged result.
 */
internal suspend fun StremioAddonClientImpl.getStreamsImpl(
    addons: List<AddonInstance>,
    type: String,
    id: String,
): Result<List<Stream>> {
            // Filled only in the loop after awaitAll, never from inside the async blocks.
            val allStreams = mutableListOf<Stream>()

            supervisorScope {
                val deferred = addons.map { addon ->
                    async {
                        addon to fetchStreamsFromAddon(addon, type, id)
                    }
                }

                // awaitAll keeps the order of addons, so merged streams follow addon list order.
                // Addons whose Result failed add nothing and are skipped silently.
                deferred.awaitAll().forEach { (addon, result) ->
                    result.onSuccess { streams ->
                        if (BuildConfig.DEBUG) {
                            Log.d("AddonClient", "[${addon.id}] Fetched: ${streams.size} streams")
                        }
                        // Stamp addon info on each stream
                        val addonName = addon.manifest?.name ?: addon.id
                        allStreams.addAll(streams.map { stream ->
                            stream.copy(addonName = addonName, addonId = addon.id)
                        })
                    }
                }
            }

            // Deduplicate the merged streams
            val deduplicated = StreamDeduplicator.deduplicate(allStreams)
            if (BuildConfig.DEBUG) {
                Log.d("AddonClient", "Dedup: ${allStreams.size} → ${deduplicated.size} streams")
            }
            // Always a success here, even when every addon failed or the list of addons is empty.
            return Result.success(deduplicated)
}
