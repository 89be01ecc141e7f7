/*
 * Checks that BackupRepository carries profiles, watchlist rows, watch progress and preferences
 * from one Room database into another through a backup string. Each case builds in-memory
 * databases, writes rows through the DAOs, calls createBackup and then restoreBackup, and reads
 * the rows back. One PreferencesManager is shared across the databases, so a preference changed
 * after the backup shows whether restore writes it back. The keystore stub is installed before
 * PreferencesManager is built in every test.
 */
package com.valreren.app.data.backup

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The repository takes the DAOs of whichever database is passed in, so one prefs instance can
     * back up from one database and restore into several others.
     */
    private fun repo(db: ValrerenDatabase, prefs: PreferencesManager) =
        BackupRepository(prefs, db.profileDao(), db.watchlistDao(), db.watchProgressDao())

    @Test
    fun backupRestoresIntoAnEmptyDatabaseAndRejectsANewerFormat() = runBlocking {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        val source = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        source.profileDao().insert(ProfileEntity(id = 7, name = "Kids", isKidsProfile = true, createdAt = 100L))
        source.watchlistDao().insert(WatchlistItem(profileId = 7, mediaId = "tt1", mediaType = "movie", title = "One", posterUrl = null, addedAt = 5L))
        source.watchProgressDao().insertOrUpdate(WatchProgress(profileId = 7, mediaId = "tt2", mediaType = "series", progressSeconds = 60, durationSeconds = 600, progressPercent = 10f, lastPlayedAt = 9L))
        prefs.setSubtitleLanguage("de")
        val backup = repo(source, prefs).createBackup()

        // Changing the language after the backup means the later "de" assertion proves that
        // restore rewrote the preference rather than leaving it alone.
        prefs.setSubtitleLanguage("fr")
        val target = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        assertTrue(repo(target, prefs).restoreBackup(backup).isSuccess)
        assertEquals(listOf(7 to "Kids"), target.profileDao().getAll().map { it.id to it.name })
        assertEquals(listOf("tt1"), target.watchlistDao().getByProfile(7).map { it.mediaId })
        assertEquals(60L, target.watchProgressDao().getByProfileAndMedia(7, "tt2")?.progressSeconds)
        assertEquals("de", prefs.subtitleLanguage.first())

        val empty = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        // Raising the stored format version from 1 to 2 must make restore fail. The empty database
        // must stay empty afterwards, so a rejected backup leaves no rows behind.
        assertTrue(repo(empty, prefs).restoreBackup(backup.replaceFirst("\"version\": 1", "\"version\": 2")).isFailure)
        assertTrue(empty.profileDao().getAll().isEmpty())
        listOf(source, target, empty).forEach { it.close() }
    }

    @Test
    fun aProfileThatStaysKeepsItsPinThroughARestore() = runBlocking {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        db.profileDao().insert(ProfileEntity(id = 3, name = "Alex", pinHash = "hash", pinSalt = "salt", createdAt = 100L))
        val backup = repo(db, prefs).createBackup()

        // Restoring into the same database that still holds profile 3 must keep that profile's pin
        // hash and salt.
        assertTrue(repo(db, prefs).restoreBackup(backup).isSuccess)
        assertEquals("hash" to "salt", db.profileDao().getById(3)?.let { it.pinHash to it.pinSalt })
        db.close()
    }
}
