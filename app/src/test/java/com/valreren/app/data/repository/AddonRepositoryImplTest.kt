/*
 * Checks that getInstalledAddons still emits a list when every installed manifest fails to load,
 * instead of waiting or throwing. It wires real components over an in-memory Room database.
 * ProfileManager and ProfileDataStoreFactory supply the active profile, AddonPreferences holds the
 * stored addon order, and StremioAddonClientImpl with its cache fetches manifests from
 * MockWebServer.
 */
package com.valreren.app.data.repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AddonModule
import com.valreren.app.data.addon.CacheManager
import com.valreren.app.data.addon.StremioAddonClientImpl
import com.valreren.app.data.local.AddonPreferences
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The installed addon list as Home's addon start reads it: a list comes even when no manifest can be fetched. */
@RunWith(RobolectricTestRunner::class)
class AddonRepositoryImplTest {
    private val server = MockWebServer().apply { start() }

    @After fun tearDown() = server.shutdown()

    @Test
    fun installedAddonsWhoseManifestsAllFailComeAsAnEmptyList() = runBlocking {
        AndroidKeyStoreStub.install()
        val context: Context = ApplicationProvider.getApplicationContext()
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        val profiles = ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), PreferencesManager(context), context)
        val preferences = AddonPreferences(ProfileDataStoreFactory(context), profiles, db.addonDao())
        val json = AddonModule.provideJson()
        val repository = AddonRepositoryImpl(StremioAddonClientImpl(CacheManager(context, json), json), preferences, context)
        // Two 503 replies answer the manifest fetches. The single URL in the addon order is the
        // only installed addon.
        repeat(2) { server.enqueue(MockResponse().setResponseCode(503)) }
        preferences.setAddonOrder(listOf(server.url("/a/manifest.json").toString()))

        // withTimeout turns a flow that never emits into a failure after ten seconds instead of a
        // hung test. The addon whose manifest failed is left out, so the emitted list is empty.
        assertEquals(emptyList<Any>(), withTimeout(10_000) { repository.getInstalledAddons().first() })
    }
}
