package com.valreren.stubs.tvprovider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for the TV launcher's provider (android.media.tv), which a TV has and Robolectric lacks: the channel,
 * preview program and Watch Next tables in memory, with what the app's channel code calls (insert into a table, a
 * channel read by id, a channel deleted with its programs, a channel's programs or the Watch Next rows deleted).
 * Each row keeps the values it was given, an _id and the inserting package. Each change is printed (a run's output
 * shows what the launcher would show).
 */
class TvProviderStandIn : ContentProvider() {
    private val tables = mapOf(CHANNEL to mutableListOf<ContentValues>(), PREVIEW to mutableListOf(), WATCH_NEXT to mutableListOf())
    private var nextId = 1L

    override fun onCreate() = true

    private fun table(uri: Uri) = tables[uri.pathSegments.firstOrNull()] ?: throw IllegalArgumentException("Unknown URI $uri")

    /** The rows a URI names: one by id (TABLE/ID), a channel's programs (?channel=ID), or the whole table. */
    private fun rows(uri: Uri): List<ContentValues> {
        val channel = uri.getQueryParameter("channel")
        return table(uri).filter { row ->
            when {
                uri.pathSegments.size > 1 -> row.getAsLong("_id") == ContentUris.parseId(uri)
                channel != null -> row.getAsString(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == channel
                else -> true
            }
        }
    }

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values).apply {
            put("_id", nextId++)
            put(TvContract.BaseTvColumns.COLUMN_PACKAGE_NAME, callingPackage ?: context!!.packageName)
        }
        table(uri) += row
        println("tv provider: insert $uri $row")
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"))
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val found = rows(uri)
        val columns = projection ?: found.flatMap { it.keySet() }.distinct().toTypedArray()
        return MatrixCursor(columns).apply { found.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val gone = rows(uri)
        // A deleted channel takes its programs with it.
        if (uri.pathSegments.first() == CHANNEL) gone.forEach { ch ->
            tables.getValue(PREVIEW).removeAll { it.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == ch.getAsLong("_id") }
        }
        table(uri).removeAll(gone.toSet())
        println("tv provider: delete $uri (${gone.size})")
        return gone.size
    }

    /**
     * Always 0 here with nothing changed, unlike TvProvider, which updates the matching rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        private const val CHANNEL = "channel"
        private const val PREVIEW = "preview_program"
        private const val WATCH_NEXT = "watch_next_program"

        /** The TV's part of the host: the leanback feature and this provider under the TV provider's authority. */
        fun install(context: Context) {
            shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
            Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
        }
    }
}
