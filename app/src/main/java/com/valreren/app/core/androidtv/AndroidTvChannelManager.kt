package com.valreren.app.core.androidtv

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.tv.TvContract
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Owns the app's "Continue Watching" preview channel on the Android TV home screen: creates it
 * once, asks the launcher to show it, and forgets it when the system has removed it.
 */
@Singleton
class AndroidTvChannelManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferences: TvChannelPreferences,
) {
    companion object {
        private const val CHANNEL_INTERNAL_ID = "valreren_continue_watching"
        private const val CHANNEL_NAME = "Continue Watching"
    }

    /** Home-screen channels exist only on Android TV devices. */
    val isSupported: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    /**
     * The id of the app's channel, created on first use; null when channels are unsupported,
     * turned off by the user, or the TV provider refused the insert.
     */
    suspend fun ensureChannel(): Long? = withContext(Dispatchers.IO) {
        if (!isSupported || !preferences.isEnabled()) return@withContext null
        preferences.getChannelId()?.let { id ->
            if (channelExists(id)) return@withContext id
            preferences.clearChannelId()
        }
        try {
            val values = ContentValues().apply {
                put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW)
                put(TvContract.Channels.COLUMN_DISPLAY_NAME, CHANNEL_NAME)
                put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, CHANNEL_INTERNAL_ID)
                launchIntentUri()?.let { put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, it) }
            }
            val uri = context.contentResolver.insert(TvContract.Channels.CONTENT_URI, values)
                ?: return@withContext null
            val id = ContentUris.parseId(uri)
            preferences.setChannelId(id)
            // The first channel of an app may be shown by the launcher; any later one needs the
            // user's consent, which this request asks for.
            TvContract.requestChannelBrowsable(context, id)
            Log.d(TAG, "Created TV channel $id")
            id
        } catch (e: Exception) {
            Log.w(TAG, "Could not create TV channel", e)
            null
        }
    }

    /** Removes the channel and its programs, e.g. when the user turns the channel off. */
    suspend fun deleteChannel() = withContext(Dispatchers.IO) {
        val id = preferences.getChannelId() ?: return@withContext
        runCatching { context.contentResolver.delete(TvContract.buildChannelUri(id), null, null) }
            .onFailure { Log.w(TAG, "Could not delete TV channel $id", it) }
        preferences.clearChannelId()
    }

    private fun channelExists(id: Long): Boolean = try {
        context.contentResolver.query(TvContract.buildChannelUri(id), arrayOf(TvContract.Channels._ID), null, null, null)
            ?.use { it.moveToFirst() } ?: false
    } catch (e: Exception) {
        false
    }

    private fun launchIntentUri(): String? =
        (context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName))
            ?.toUri(Intent.URI_INTENT_SCHEME)
}

/**
 * Shares its tag with the sync service so both log under one filter.
 */
private const val TAG = "TvChannelSync"
