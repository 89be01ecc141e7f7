/*
 * Builds ContentValues rows for the Android TV provider from TvWatchProgress entries, one kind for
 * the app's preview channel and one for the system Watch Next row. Both start from common, which
 * fills the shared columns: type, title, ids, art, playback progress and a launch intent URI. The
 * caller supplies the channel id for preview rows, while Watch Next rows add a continue or next
 * type and an engagement time. Each intent URI carries the entry's ids as extras, and whatever
 * handles the launch must read them under the same keys.
 */
package com.valreren.app.data.recommendations

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import com.valreren.app.domain.model.TvWatchProgress
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Turns Continue Watching entries into TvProvider rows: preview programs for the app's channel and
 * Watch Next programs for the system row. Each row opens the app with the entry's ids as extras.
 */
@Singleton
class ProgramBuilder @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        /**
         * Extra keys set on the launch intent in openIntentUri; the receiving side must use these
         * exact strings to find the entry.
         */
        const val EXTRA_CONTENT_ID = "com.valreren.app.extra.CONTENT_ID"
        const val EXTRA_CONTENT_TYPE = "com.valreren.app.extra.CONTENT_TYPE"
        const val EXTRA_VIDEO_ID = "com.valreren.app.extra.VIDEO_ID"
    }

    fun previewProgram(channelId: Long, item: TvWatchProgress): ContentValues =
        common(item).apply {
            // The channel id ties the preview program to one of the app's channels in the
            // provider.
            put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
        }

    /** A started item continues; a next-up item (no position yet) is the next episode. */
    fun watchNextProgram(item: TvWatchProgress): ContentValues =
        common(item).apply {
            put(
                TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE,
                if (item.positionMs > 0) TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
                else TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT,
            )
            // lastWatchedAt is passed through as given, so the Watch Next ordering depends on the
            // units the entries hold.
            put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, item.lastWatchedAt)
        }

    /** The columns preview and Watch Next programs share; the keys are the same in both tables. */
    private fun common(item: TvWatchProgress): ContentValues = ContentValues().apply {
        // Both numbers are needed: an entry with a season but no episode is filed as a movie and
        // gets no episode columns.
        val isEpisode = item.season != null && item.episode != null
        put(
            TvContract.PreviewPrograms.COLUMN_TYPE,
            if (isEpisode) TvContract.PreviewPrograms.TYPE_TV_EPISODE else TvContract.PreviewPrograms.TYPE_MOVIE,
        )
        put(TvContract.PreviewPrograms.COLUMN_TITLE, item.name)
        // Prefers videoId, which identifies the exact episode, and falls back to contentId for
        // movies or entries without one.
        put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, item.videoId ?: item.contentId)
        if (isEpisode) {
            put(TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, item.season.toString())
            put(TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, item.episode.toString())
            item.episodeTitle?.let { put(TvContract.PreviewPrograms.COLUMN_EPISODE_TITLE, it) }
        }
        (item.backdrop ?: item.poster)?.let {
            // The backdrop wins over the poster, and the aspect ratio follows the image picked: a
            // backdrop is tagged 16:9 and a poster alone 2:3; with neither, no art columns are
            // set.
            put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, it)
            put(
                TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
                if (item.backdrop != null) TvContract.PreviewPrograms.ASPECT_RATIO_16_9
                else TvContract.PreviewPrograms.ASPECT_RATIO_2_3,
            )
        }
        item.logo?.let { put(TvContract.PreviewPrograms.COLUMN_LOGO_URI, it) }
        // Duration and position are only written when the duration is known; each is capped at
        // Int.MAX_VALUE before toInt, so 3,000,000,000 ms becomes 2,147,483,647 instead of
        // wrapping to a negative number.
        if (item.durationMs > 0) {
            put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, item.durationMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, item.positionMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        }
        // When no launch intent can be found the row is written with no intent URI.
        openIntentUri(item)?.let { put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, it) }
    }

    private fun openIntentUri(item: TvWatchProgress): String? {
        // The TV launcher intent is tried first, then the regular launcher intent; if neither
        // exists there is nothing to open, so null is returned.
        val intent = context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return null
        intent.putExtra(EXTRA_CONTENT_ID, item.contentId)
        intent.putExtra(EXTRA_CONTENT_TYPE, item.contentType)
        item.videoId?.let { intent.putExtra(EXTRA_VIDEO_ID, it) }
        // URI_INTENT_SCHEME turns the intent and its extras into a single string, which the intent
        // URI column can store.
        return intent.toUri(Intent.URI_INTENT_SCHEME)
    }
}
