/*
 * Exercises ProfileManager over an in-memory Room database and the real preferences. It covers
 * creating profiles up to the cap, default naming, the first profile becoming active, and
 * switching and deleting with fallback. The manager's profile list and active id update
 * asynchronously, so each step waits on the flows with a timeout instead of reading values
 * directly. The second test checks PIN hashing against a stored profile row, without the manager.
 */
package com.valreren.app.core.profile

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.PinHasher
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun profilesAreCreatedUpToTheLimitAndTheFirstBecomesActive() = runBlocking {
        AndroidKeyStoreStub.install()
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        val prefs = PreferencesManager(context)
        val manager = ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), prefs, context)

        // The third name is blank, and a later assertion shows it is stored as "Profile 3".
        repeat(ProfileManager.MAX_PROFILES) { i ->
            assertTrue(manager.createProfile(if (i == 2) "  " else "P$i"))
            // createProfile reads the cached list, so wait for the new row to reach it
            withTimeout(5_000) { manager.profiles.first { it.size == i + 1 } }
        }
        assertFalse(manager.createProfile("one too many"))
        // Ids 1 to 5, with the sixth call refused, mean the cap is five profiles.
        assertEquals(listOf(1, 2, 3, 4, 5), manager.profiles.value.map { it.id })
        assertEquals("Profile 3", manager.profiles.value[2].name)
        assertEquals(1, withTimeout(5_000) { manager.activeProfileId.first { it != 0 } })
        assertEquals(1, prefs.activeProfileId.first())

        // activeProfileId follows the written value on the manager's own scope, so wait for it each time
        manager.setActiveProfile(4)
        withTimeout(5_000) { manager.activeProfileId.first { it == 4 } }
        // Deleting the active profile 4 succeeds and the active id falls back to 1. Deleting
        // profile 1 is refused.
        assertTrue(manager.deleteProfile(4))
        assertFalse(manager.deleteProfile(1))
        assertEquals(1, withTimeout(5_000) { manager.activeProfileId.first { it == 1 } })
        db.close()
    }

    @Test
    fun pinIsSetVerifiedAndRejected() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        val salt = PinHasher.newSalt()
        val id = db.profileDao().insert(ProfileEntity(name = "Kids", pinHash = PinHasher.hash("1234", salt), pinSalt = salt))
        val stored = db.profileDao().getById(id.toInt())!!

        assertTrue(PinHasher.verify("1234", stored.pinHash, stored.pinSalt))
        assertFalse(PinHasher.verify("4321", stored.pinHash, stored.pinSalt))
        // The right PIN fails under a fresh salt, so verification depends on the stored salt as
        // well as the hash.
        assertFalse(PinHasher.verify("1234", stored.pinHash, PinHasher.newSalt()))
        assertFalse(PinHasher.verify("1234", null, null))
        db.close()
    }
}
