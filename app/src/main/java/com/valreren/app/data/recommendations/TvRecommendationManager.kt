/*
 * Both publish paths run on the IO dispatcher in the same order: delete the app's rows at the
 * target URI, trim the input with recent, then insert one row per entry that ProgramBuilder
 * builds. The number of successful inserts is returned, and a provider failure is logged and
 * reported as 0 rather than thrown.
 */
package com.valreren.app.data.recommendations

import android.content.Context
import android.media.tv.TvContract
import android.util.Log
import com.valreren.app.domain.model.TvWatchProgress
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Publishes Continue Watching entries to the TV home screen: as the programs of the app's preview
 * channel, and in the system Watch Next row. Each publish replaces what the app put there before.
 */
@Singleton
class TvRecommendationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val programBuilder: ProgramBuilder,
) {
    companion object {
        private const val TAG = "TvRecommendations"
        /**
         * Applied after sorting and de-duplication, so at most 20 rows reach either target per
         * publish.
         */
        private const val MAX_PROGRAMS = 20
    }

    /** Replaces the channel's programs with [items], most recent first. Returns how many were written. */
    suspend fun publishChannelPrograms(channelId: Long, items: List<TvWatchProgress>): Int = withContext(Dispatchers.IO) {
        try {
            // If this delete throws, nothing is inserted and the method returns 0.
            context.contentResolver.delete(TvContract.buildPreviewProgramsUriForChannel(channelId), null, null)
            // An insert that returns a null Uri counts as not written.
            recent(items).count { item ->
                context.contentResolver.insert(
                    TvContract.PreviewPrograms.CONTENT_URI,
                    programBuilder.previewProgram(channelId, item),
                ) != null
            }
        } catch (e: Exception) {
            // An exception midway through the inserts also yields 0, even though the rows inserted
            // before it stay written.
            Log.w(TAG, "Could not publish programs to channel $channelId", e)
            0
        }
    }

    /**
     * Replaces the app's Watch Next entries with [items]; the provider only lets an app change its
     * own rows, so the delete leaves other apps' entries alone.
     */
    suspend fun publishWatchNext(items: List<TvWatchProgress>): Int = withContext(Dispatchers.IO) {
        try {
            context.contentResolver.delete(TvContract.WatchNextPrograms.CONTENT_URI, null, null)
            recent(items).count { item ->
                context.contentResolver.insert(
                    TvContract.WatchNextPrograms.CONTENT_URI,
                    programBuilder.watchNextProgram(item),
                ) != null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Could not publish Watch Next entries", e)
            0
        }
    }

    /**
     * Sorting first lets distinctBy keep each contentId's newest entry: A at 5, B at 7 and A at 9
     * give A@9 then B@7.
     */
    private fun recent(items: List<TvWatchProgress>): List<TvWatchProgress> =
        items.sortedByDescending { it.lastWatchedAt }.distinctBy { it.contentId }.take(MAX_PROGRAMS)
}
