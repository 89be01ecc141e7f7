/*
 * Checks profile management through ProfileViewModel and ProfileManager over an in-memory Room
 * database. It covers PIN submission from the picker, edits and PIN changes, deletion rules and
 * the kids content filter. Profiles are inserted directly through the DAO with fixed ids. The view
 * model's asynchronous writes are awaited with awaitMain before DAO or manager state is read. The
 * editing helper opens a profile in the detail state and returns the loaded Profile, which tests
 * copy and pass back to updateProfile.
 */
package com.valreren.app.ui.screens.profiles

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.local.PinHasher
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Profile
import com.valreren.app.domain.util.ContentFilter
import com.valreren.app.testing.awaitMain
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Profiles as Settings › Profiles manages them: the PIN prompt, edit, PIN, delete, and the kids restrictions. */
@RunWith(RobolectricTestRunner::class)
class ProfileManageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The key store stub is installed inside this initializer so it is in place before the manager
     * exists; db, declared above, is already built.
     */
    private val manager = run {
        AndroidKeyStoreStub.install()
        ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), PreferencesManager(context), context)
    }
    private val viewModel = ProfileViewModel(manager, db.profileDao())
    private val dao = db.profileDao()

    private fun editing(id: Int): Profile {
        viewModel.startEditProfile(id)
        awaitMain { viewModel.profileDetailState.value.profile?.id == id }
        return viewModel.profileDetailState.value.profile!!
    }

    @Test
    fun aWrongPinKeepsThePromptAndTheRightOneSelects() = runBlocking {
        // A fresh salt for the profile; the entity stores the hash of 1234 with that salt, never
        // the digits themselves.
        val salt = PinHasher.newSalt()
        dao.insert(ProfileEntity(id = 2, name = "Alex", pinHash = PinHasher.hash("1234", salt), pinSalt = salt))
        val profile = dao.getById(2)!!.toDomain()
        // The prompt state lives in three mutable states that submitPin reads and writes, as the
        // screen would hold them.
        val pin = mutableStateOf("1111"); val target = mutableStateOf<Int?>(2); val error = mutableStateOf(false)
        var selected = 0
        assertTrue(viewModel.requiresPin(2))
        submitPin(viewModel, profile, { selected++ }, pin, target, error)
        // Wrong PIN: error set, target kept so the prompt stays open, nothing selected.
        assertTrue(error.value); assertEquals(2, target.value); assertEquals(0, selected)
        pin.value = "1234"
        submitPin(viewModel, profile, { selected++ }, pin, target, error)
        // Right PIN: target cleared, which closes the prompt, and the select callback runs once.
        assertNull(target.value); assertEquals(1, selected)
        // Selecting also makes profile 2 the manager's active profile, which happens
        // asynchronously.
        awaitMain { manager.activeProfileId.value == 2 }
    }

    @Test
    fun anEditSetsThePinWhichClearsAgainAndOnlyTheSecondProfileDeletes() {
        runBlocking { dao.insert(ProfileEntity(id = 1, name = "Default")); dao.insert(ProfileEntity(id = 2, name = "Alex")) }
        // Waits until the manager's list holds both rows before editing.
        awaitMain { manager.profiles.value.size == 2 }
        viewModel.updateProfile(editing(2).copy(name = "Alexa"), "1234")
        awaitMain { !viewModel.profileDetailState.value.isSaving }
        assertEquals("Alexa", runBlocking { dao.getById(2)!!.name })
        // The right PIN verifies and a wrong one fails, so the stored PIN itself is checked, not
        // just its presence.
        assertTrue(runBlocking { viewModel.verifyPin(2, "1234") && !viewModel.verifyPin(2, "1111") })

        // An empty PIN clears it, after which requiresPin turns false.
        viewModel.setProfilePin(2, "")
        awaitMain { runBlocking { !viewModel.requiresPin(2) } }

        // Deleting profile 1 sets an error message, and its row stays in the table.
        viewModel.deleteProfile(1)
        awaitMain { viewModel.profileDetailState.value.errorMessage != null }
        assertNotNull(runBlocking { dao.getById(1) })
        runBlocking { manager.setActiveProfile(2) }
        awaitMain { manager.activeProfileId.value == 2 }
        viewModel.deleteProfile(2)
        awaitMain { runBlocking { dao.getById(2) } == null }
        // Once the active profile is deleted, the manager falls back to profile 1.
        awaitMain { manager.activeProfileId.value == 1 }
    }

    @Test
    fun aKidsProfileSavesItsRatingAndIsShownNoMatureGenres() {
        runBlocking { dao.insert(ProfileEntity(id = 3, name = "Kid", isKidsProfile = true, contentRating = "PG")) }
        val kidProfile = editing(3)
        // The new rating goes into the detail state first, and the copied profile below reads it
        // back from there.
        viewModel.updateDetailContentRating("G")
        viewModel.updateProfile(kidProfile.copy(contentRating = viewModel.profileDetailState.value.contentRating))
        // PG becomes G in storage.
        awaitMain { runBlocking { dao.getById(3)!!.contentRating } == "G" }
        val kid = runBlocking { dao.getById(3)!!.toDomain() }
        val horror = MetaPreview(id = "tt1", type = "movie", name = "Night", genres = listOf("Horror"))
        val comedy = MetaPreview(id = "tt2", type = "movie", name = "Day", genres = listOf("Comedy"))
        // The kids profile drops the Horror title and keeps the Comedy one, in the original order.
        assertEquals(listOf(comedy), listOf(horror, comedy).filter { ContentFilter.isAppropriateFor(kid, it) })
        // The same profile with the kids flag off allows Horror, so the flag excludes it and the G
        // rating alone does not.
        assertTrue(ContentFilter.isAppropriateFor(kid.copy(isKidsProfile = false), horror))
    }
}
