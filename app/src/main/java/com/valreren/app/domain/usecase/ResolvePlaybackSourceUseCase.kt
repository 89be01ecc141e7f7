package com.valreren.app.domain.usecase

import android.util.Log

import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.source.DeviceCapabilitiesProvider
import com.valreren.app.data.source.SourcePreferences
import com.valreren.app.data.source.resolveSortPreset
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.first

/**
 * Resolves a playable source for a title: fetches streams from the user's
 * addons, ranks them against the user's sort preset and device
 * capabilities, then resolves the best one through an active debrid
 * account when possible, falling back to the stream's own URL.
 *
 * Returns null when no streams are found, the ranker filters out every
 * stream, or the best stream has no playable URL.
 */
@Singleton
class ResolvePlaybackSourceUseCase @Inject constructor(
    private val addonRepository: AddonRepository,
    private val sourceRanker: SourceRanker,
    private val debridService: DebridService,
    private val preferencesManager: PreferencesManager,
    private val deviceCapsProvider: DeviceCapabilitiesProvider,
) {
    /**
     * streamUrl is either a debrid-resolved link or the stream's own debridUrl or url.
     */
    data class PlaybackSource(
        val streamUrl: String,
        val stream: Stream,
        /** Provider that resolved the URL (null for raw HTTP / direct streams). */
        val resolvedProvider: DebridProvider? = null,
    )

    suspend operator fun invoke(
        mediaType: String,
        mediaId: String,
        isEpisode: Boolean = false,
    ): PlaybackSource? {
        /**
         * A failed fetch is treated like an empty result, so addon errors end in null rather than
         * an exception.
         */
        val streams = addonRepository.getStreamsForContent(mediaType, mediaId)
            .getOrElse { emptyList() }
        if (streams.isEmpty()) {
            Log.d(TAG, "No streams found for $mediaType/$mediaId")
            return null
        }

        val addonHealth = addonRepository.addonHealthMap()
        /**
         * Only the current preset value is read; later changes do not affect this call.
         */
        val presetName = preferencesManager.sortPreset.first()
        val sortPreset = resolveSortPreset(presetName)
        val caps = deviceCapsProvider.capabilities
        val prefs = SourcePreferences(
            sortPreset = sortPreset,
            deviceCapabilities = caps,
            isEpisode = isEpisode,
        )
        val ranked = sourceRanker.rankStreams(streams, addonHealth, prefs)
        if (ranked.isEmpty()) {
            Log.d(TAG, "All streams filtered out by ranker")
            return null
        }

        /**
         * The ranker's first entry is taken as the best; lower-ranked streams are never tried,
         * even if this one has no playable URL.
         */
        val best = ranked.first().stream
        val activeProviders = debridService.getActiveServices()
        /**
         * Debrid resolution is tried only for torrent-backed streams with at least one active
         * account; when it returns null, the raw URL below is used instead.
         */
        if (best.infoHash != null && activeProviders.isNotEmpty()) {
            val preferredProvider = resolvePreferredProvider(best, activeProviders)
            val resolved = preferredProvider?.let { debridService.resolveStream(best, it) }
            if (resolved != null) {
                Log.i(TAG, "Resolved via $preferredProvider: $mediaType/$mediaId")
                return PlaybackSource(streamUrl = resolved, stream = best, resolvedProvider = preferredProvider)
            }
        }
        /**
         * A prebuilt debridUrl from the addon wins over the plain url.
         */
        val raw = best.debridUrl ?: best.url
        return if (raw != null) {
            Log.i(TAG, "Using raw stream URL for $mediaType/$mediaId")
            PlaybackSource(streamUrl = raw, stream = best)
        } else {
            Log.w(TAG, "No playable URL found for $mediaType/$mediaId")
            null
        }
    }

    private fun resolvePreferredProvider(stream: Stream, active: List<DebridProvider>): DebridProvider? {
        // Prefer the provider explicitly tagged by the addon when it is active,
        // then fall through to a fixed priority order.
        val inferredFromTag = stream.debridProvider?.let { tag ->
            DebridProvider.values().firstOrNull { p ->
                p.name.equals(tag, ignoreCase = true)
            }
        }
        // A tag that matches no enum name, or names an inactive provider, falls through to the
        // priority order.
        if (inferredFromTag != null && inferredFromTag in active) return inferredFromTag
        val priority = listOf(
            DebridProvider.REAL_DEBRID,
            DebridProvider.ALL_DEBRID,
            DebridProvider.PREMIUMIZE,
            DebridProvider.TOR_BOX,
        )
        // Providers missing from the priority list sort last via Int.MAX_VALUE; sortedBy is
        // stable, so ties keep their order in the active list. An empty active list yields null.
        return active.sortedBy { priority.indexOf(it).takeIf { idx -> idx >= 0 } ?: Int.MAX_VALUE }
            .firstOrNull()
    }

    companion object {
        private const val TAG = "ResolvePlaybackSrcUC"
    }
}
