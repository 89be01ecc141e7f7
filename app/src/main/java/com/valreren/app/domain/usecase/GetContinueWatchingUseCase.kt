/*
 * Builds a profile's continue-watching list by loading up to a limit of progress rows and pairing
 * each row with a display preview from the addon repository. If the lookup returns no item or
 * throws, the preview is built from the stored progress row instead, so a failed lookup neither
 * drops that entry nor fails the call.
 */
package com.valreren.app.domain.usecase

import android.util.Log
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.domain.model.MetaPreview
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Returns a profile's "Continue Watching" list, enriched with
 * metadata from the addon repository.
 */
@Singleton
class GetContinueWatchingUseCase @Inject constructor(
    private val watchProgressDao: WatchProgressDao,
    private val addonRepository: AddonRepository,
) {
    companion object {
        private const val TAG = "GetContinueWatchingUC"
        private const val DEFAULT_LIMIT = 20
    }

    data class ContinueWatchingItem(
        val progress: WatchProgress,
        val metaPreview: MetaPreview,
    )

    suspend operator fun invoke(
        profileId: Int,
        limit: Int = DEFAULT_LIMIT,
    ): List<ContinueWatchingItem> {
        val entries = watchProgressDao.getContinueWatching(profileId, limit)
        /**
         * Lookups run one after another in the order the DAO returns the rows, so the default
         * limit of 20 means up to 20 sequential repository calls.
         */
        return entries.map { entry ->
            val preview = enrichWithMetadata(entry)
            ContinueWatchingItem(progress = entry, metaPreview = preview)
        }
    }

    private suspend fun enrichWithMetadata(entry: WatchProgress): MetaPreview {
        return try {
            val meta = addonRepository.getMetaItem(
                entry.mediaType,
                entry.mediaId
            )
                .getOrNull()
            // A failed Result is turned into null by getOrNull and reaches this branch too. A
            // blank stored title falls back to the media id, so title "" with id tt1 gives the
            // name tt1.
            if (meta != null) {
                MetaPreview(
                    id = meta.id,
                    type = meta.type,
                    name = meta.name,
                    poster = meta.poster
                )
            } else {
                MetaPreview(
                    id = entry.mediaId,
                    type = entry.mediaType,
                    name = entry.title.ifBlank { entry.mediaId },
                    poster = null
                )
            }
        } catch (e: Exception) {
            // This handles exceptions thrown by the lookup call itself, as opposed to failures
            // carried inside the Result.
            Log.w(TAG, "Metadata enrichment failed for ${entry.mediaId}: ${e.message}")
            MetaPreview(
                id = entry.mediaId,
                type = entry.mediaType,
                name = entry.title.ifBlank { entry.mediaId },
                poster = null
            )
        }
    }
}
