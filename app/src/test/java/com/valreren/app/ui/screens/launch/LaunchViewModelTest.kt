/*
 * Checks which screen LaunchViewModel resolves at startup from the stored active-profile choice
 * and the profiles in an in-memory Room database. The target helper builds a fresh ProfileManager
 * and view model on every call, standing in for a new app start over the same database and
 * preferences. It waits until launchTarget leaves Loading.
 */
package com.valreren.app.ui.screens.launch

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LaunchViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Puts back the Main dispatcher the test replaced, so later tests are not left on the
     * unconfined one.
     */
    @After fun tearDown() = Dispatchers.resetMain()

    private suspend fun target(db: ValrerenDatabase, prefs: PreferencesManager): LaunchTarget {
        val manager = ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), prefs, context)
        val vm = LaunchViewModel(manager, db.profileDao())
        // first suspends until a non-Loading value arrives; the five-second timeout makes a view
        // model that never decides fail instead of hanging the run.
        return withTimeout(5_000) { vm.launchTarget.first { it != LaunchTarget.Loading } }
    }

    @Test
    fun freshInstallGoesToProfileSelectAndARememberedProfileGoesHome() = runBlocking {
        // Work dispatched to Main runs eagerly on the unconfined test dispatcher, because a JVM
        // test has no real main thread.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // Installed before the first ProfileManager is constructed.
        AndroidKeyStoreStub.install()
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        val prefs = PreferencesManager(context)
        // insert returns the new row id as a Long; setActiveProfile takes an Int.
        val id = db.profileDao().insert(ProfileEntity(name = "Ann")).toInt()

        // a profile row alone is not a remembered choice
        assertEquals(LaunchTarget.ProfileSelect, target(db, prefs))

        // Stores the choice through a separate manager instance, so the next target call sees it
        // only if it was persisted.
        ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), prefs, context).setActiveProfile(id)
        // next start: a new manager reads the stored choice back
        assertEquals(LaunchTarget.Home, target(db, prefs))

        // the remembered profile was deleted meanwhile
        db.profileDao().deleteById(id)
        // A stored id whose row no longer exists falls back to ProfileSelect, not Home.
        assertEquals(LaunchTarget.ProfileSelect, target(db, prefs))
    }
}
