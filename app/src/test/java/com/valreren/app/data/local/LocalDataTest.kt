/*
 * Covers the local storage layer: the Room database built by LocalDataModule with each of its
 * DAOs, the migration from an older schema file, and the DataStore-backed preferences,
 * SecureTokenStore and per-profile stores. The first two tests go through provideDatabase rather
 * than an in-memory builder, so they exercise the named database file and what happens when it is
 * created or upgraded. The migration test writes that file with raw SQLite before the module opens
 * it. The preference test installs the keystore stub before PreferencesManager and
 * SecureTokenStore are built.
 */
package com.valreren.app.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.catalog.CatalogPreferenceEntity
import com.valreren.app.data.local.entity.BridgeEntry
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchedItem
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.domain.model.AppTheme
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun databaseOpensWithItsDaosAndRoundTripsEachTable() = runBlocking {
        // A newly created file is expected to hold one seeded profile named Default.
        val db = LocalDataModule.provideDatabase(context)
        // The default profile is seeded when the file is first created
        assertEquals(listOf("Default"), db.profileDao().getAll().map { it.name })

        db.bridgeDao().insert(BridgeEntry(603, "tt0133093", "tmdb:603", "tmdb_603", "movie"))
        assertEquals(603, db.bridgeDao().getByImdbId("tt0133093")?.tmdbId)

        // Both writes share profile 1 and tt1, so the second replaces the first and one row
        // remains, holding 300 seconds.
        db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = 1, mediaId = "tt1", mediaType = "movie", progressSeconds = 60, durationSeconds = 600, progressPercent = 0.1f))
        db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = 1, mediaId = "tt1", mediaType = "movie", progressSeconds = 300, durationSeconds = 600, progressPercent = 0.5f))
        assertEquals(listOf(300L), db.watchProgressDao().getAll().map { it.progressSeconds })

        db.watchlistDao().insert(WatchlistItem(profileId = 1, mediaId = "tt2", mediaType = "series", title = "Show", posterUrl = null))
        assertTrue(db.watchlistDao().isInWatchlist(1, "tt2"))
        // Deleting by profile and media id removes the only row, which leaves profile 1's
        // watchlist empty.
        db.watchlistDao().delete(1, "tt2")
        assertTrue(db.watchlistDao().getByProfile(1).isEmpty())

        // The watched row belongs to profile 2, so a query for profile 1 returns nothing.
        db.watchedDao().insertOrUpdate(WatchedItem(profileId = 2, mediaId = "tt3", mediaType = "movie", title = "Film", posterUrl = "", backdropUrl = "", year = 1999, source = "local", debridProvider = null, watchedAt = 1L, durationSeconds = 10, traktSynced = false, rating = null))
        assertEquals(listOf("tt3"), db.watchedDao().getWatchedIds(2))
        assertTrue(db.watchedDao().getWatchedIds(1).isEmpty())

        // upsert writes enabled false for "top", and reading it back by catalog id must return
        // that value.
        db.catalogPreferenceDao().upsert(CatalogPreferenceEntity("top", enabled = false, sortOrder = 2))
        assertEquals(false, db.catalogPreferenceDao().getByCatalogId("top")?.enabled)
        db.close()
    }

    @Test
    fun migrationBringsAnOlderFileUpToTheCurrentTablesKeepingRows() = runBlocking {
        // A version-8 file whose profiles table lacks bedtimeCutoff and dailyWatchLimit
        context.openOrCreateDatabase("valreren_db", Context.MODE_PRIVATE, null).use { old ->
            old.execSQL("CREATE TABLE profiles (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, avatar TEXT NOT NULL, isKidsProfile INTEGER NOT NULL, pinHash TEXT, pinSalt TEXT, traktLinked INTEGER NOT NULL, traktUsername TEXT, contentRating TEXT NOT NULL, createdAt INTEGER NOT NULL)")
            old.execSQL("INSERT INTO profiles (name, avatar, isKidsProfile, traktLinked, contentRating, createdAt) VALUES ('Kept', 'x', 1, 0, 'PG', 5)")
            old.version = 8
        }
        // Only the kept row is expected, because the Default profile is seeded on first creation
        // and not on migration. The added columns take 0 for dailyWatchLimit and null for
        // bedtimeCutoff. Tables absent from the version-8 file, such as the watchlist, exist
        // afterwards and are empty.
        val db = LocalDataModule.provideDatabase(context)
        val kept = db.profileDao().getAll().single()
        assertEquals("Kept", kept.name)
        assertEquals(0, kept.dailyWatchLimit)
        assertNull(kept.bedtimeCutoff)
        assertTrue(db.watchlistDao().getAll().isEmpty())
        db.close()
    }

    @Test
    fun preferencesAndSecretsRoundTripAndProfileStoresStayApart() = runBlocking {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        prefs.setTheme(AppTheme.OCEAN)
        prefs.setSubtitleSize(120)
        prefs.setRowOrder(listOf("trending", "continue_watching"))
        prefs.setTmdbApiKey("secret-key")
        prefs.setActiveProfileId(2)
        // The theme is read back as the enum constant's name rather than as an AppTheme value.
        assertEquals("OCEAN", prefs.theme.first())
        assertEquals(120, prefs.subtitleSize.first())
        assertEquals(listOf("trending", "continue_watching"), prefs.rowOrder.first())
        assertEquals("secret-key", prefs.tmdbApiKey.first())
        assertEquals(2, prefs.activeProfileId.first())

        val tokens = SecureTokenStore(context)
        tokens.store("trakt_access_token", "abc")
        assertEquals("abc", tokens.retrieve("trakt_access_token"))
        // After delete, exists reports false, so no stale value is left under the key.
        tokens.delete("trakt_access_token")
        assertFalse(tokens.exists("trakt_access_token"))

        // Stores are keyed by profile id as well as name, so the same key in "settings" holds "en"
        // for profile 1 and "de" for profile 2.
        val factory = ProfileDataStoreFactory(context)
        val key = stringPreferencesKey("language")
        factory.get(1, "settings").edit { it[key] = "en" }
        factory.get(2, "settings").edit { it[key] = "de" }
        assertEquals("en", factory.get(1, "settings").data.first()[key])
        assertEquals("de", factory.get(2, "settings").data.first()[key])
    }
}
