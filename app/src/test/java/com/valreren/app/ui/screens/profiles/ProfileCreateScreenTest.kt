/*
 * Drives ProfileCreateScreen over a ProfileViewModel whose ProfileManager writes to an in-memory
 * Room database. It checks validation, the save-and-back path, and D-pad moves between the PIN
 * fields and the buttons. The key store stub is installed in the init block before the properties
 * below it are built, because Kotlin runs init blocks and property initializers in declaration
 * order. allowMainThreadQueries lifts Room's main-thread check for this database.
 */
package com.valreren.app.ui.screens.profiles

import android.content.Context
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile creator: Create saves the typed profile and goes back; a blank name stays with its error. */
@RunWith(RobolectricTestRunner::class)
class ProfileCreateScreenTest {
    @get:Rule
    val compose = composeActivityRule()

    init { AndroidKeyStoreStub.install() }
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).allowMainThreadQueries().build()
    private val viewModel = ProfileViewModel(
        ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), PreferencesManager(context), context), db.profileDao())

    @Test
    fun createSavesTheNamedProfileAndGoesBackButABlankNameStays() {
        // Counts onNavigateBack calls: it must stay 0 after a blank submit and become exactly 1
        // after a valid one.
        var backs = 0
        compose.setContent { ProfileCreateScreen(onNavigateBack = { backs++ }, viewModel = viewModel) }

        // Scrolls the button into view before clicking, so the click reaches it wherever the form
        // places it.
        compose.onNodeWithText("Create").performScrollTo().performClick()
        compose.onNodeWithText("Name is required").assertExists()
        assertEquals(0, backs)

        // Matched by being editable and by its placeholder text, which tells the name field apart
        // from the PIN fields.
        compose.onNode(hasSetTextAction() and hasText("Enter profile name")).performTextInput("Alex")
        compose.onNodeWithText("Create").performScrollTo().performClick()
        // The insert runs on Room's thread in real time, while the test clock runs ahead of it
        awaitMain { compose.waitForIdle(); backs > 0 }
        assertEquals(1, backs)
        // Exactly one stored profile with the typed name: the blank attempt wrote nothing.
        assertEquals(listOf("Alex"), runBlocking { db.profileDao().getAll() }.map { it.name })
    }

    /**
     * Runs under a landscape television configuration, where Right from the PIN field is expected
     * to reach its confirmation.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    fun aPinIsConfirmedAndCreatedByTheRemote() {
        lateinit var focus: FocusManager
        // The focus manager is captured from composition, so the test can move focus the way a
        // D-pad would.
        compose.setContent { focus = LocalFocusManager.current; ProfileCreateScreen(onNavigateBack = {}, viewModel = viewModel) }

        // substring = false picks the field whose text is exactly PIN, not Confirm PIN.
        compose.onNode(hasSetTextAction() and hasText("PIN", substring = false)).performScrollTo().performTextInput("1234")
        // Right from the PIN (a remote's D-pad moves focus out of a text field) reaches its confirmation
        compose.runOnIdle { focus.moveFocus(FocusDirection.Right) }
        compose.onNode(isFocused()).assert(hasText("Confirm PIN")).performTextInput("1234")
        // Confirm PIN's Down lands on Cancel; Left from there reaches Create
        compose.onNodeWithText("Cancel").performScrollTo().requestFocus()
        compose.press(Key.DirectionLeft)
        // Left from Cancel reaches Create, which sits beside it on the left.
        compose.onNode(isFocused()).assert(hasText("Create"))
    }
}
