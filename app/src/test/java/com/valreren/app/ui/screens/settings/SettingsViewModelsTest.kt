/*
 * Exercises four settings view models against real stores: secure token storage, DataStore
 * preferences and an in-memory Room database. Each test changes a setting through a view model,
 * waits for the new state, and checks the backing store. Most tests then build a second view model
 * to confirm the value is read back. The local awaitMain pumps the main looper, where Robolectric
 * queues view-model work, then rechecks its condition; it gives up with an error after 200 rounds
 * of about 10 ms each.
 */
package com.valreren.app.ui.screens.settings

import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.BuildConfig
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.data.backup.BackupRepository
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.local.DebridSettingsDataStore
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.data.tmdb.TmdbGenreRepository
import com.valreren.app.data.tmdb.TmdbModule
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings view models (debrid, general, catalog manager, TMDB) writing through their stores and reading back. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Lazy, so only tests that call settingsViewModel build it; allowMainThreadQueries lifts
     * Room's main-thread check, since work here runs on the pumped main looper.
     */
    private val db by lazy { Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).allowMainThreadQueries().build() }
    private fun settingsViewModel(prefs: PreferencesManager) =
        SettingsViewModel(prefs, BackupRepository(prefs, db.profileDao(), db.watchlistDao(), db.watchProgressDao()))

    private fun awaitMain(condition: () -> Boolean) {
        repeat(200) {
            // Runs every task queued on the main looper so pending coroutine work advances before
            // the check.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Reached after about 2 seconds of sleeps, plus idling, without the condition holding.
        error("condition not met")
    }

    @Test
    fun debridSettingsListTheConnectedProviderAndPersistTheEnabledToggle() {
        AndroidKeyStoreStub.install()
        val tokens = DebridTokenStorage(SecureTokenStore(context))
        // The saved token is what makes Real-Debrid appear among the active services.
        tokens.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN")
        val service = DebridService(
            tokens, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, tokens),
            DebridBudgetManager(), { error("unused") }, { error("unused") }, { error("unused") }, { error("unused") },
        )
        val store = DebridSettingsDataStore(context)
        val prefs = PreferencesManager(context)
        val viewModel = DebridSettingsViewModel(store, service, prefs)
        awaitMain { viewModel.uiState.value.activeServices == listOf(DebridProvider.REAL_DEBRID) }
        // Enabled is the default when nothing has been stored.
        assertTrue(viewModel.uiState.value.enabled)

        viewModel.onEvent(DebridSettingsEvent.ToggleEnabled(false))
        awaitMain { !viewModel.uiState.value.enabled }
        // Read straight from the DataStore to confirm that the toggle was written, not just
        // reflected in state.
        assertFalse(runBlocking { store.enabled.first() })
        // A new view model over a new store instance must start disabled, from the persisted
        // value.
        val reopened = DebridSettingsViewModel(DebridSettingsDataStore(context), service, prefs)
        awaitMain { !reopened.uiState.value.enabled }

        // the preferences the source ranking reads (Details, All Sources, the player)
        viewModel.onEvent(DebridSettingsEvent.TogglePreferCached(false))
        viewModel.onEvent(DebridSettingsEvent.TogglePrefer4k(true))
        awaitMain { !viewModel.uiState.value.preferCached && viewModel.uiState.value.prefer4k }
        // Both flags land in PreferencesManager: prefer-cached false, prefer-4K true.
        assertEquals(false to true, runBlocking { prefs.preferDebridCached.first() to prefs.prefer4kDebrid.first() })
    }

    @Test
    fun autoPlayToggleIsStoredAndReadBackByANewSettingsScreen() {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        val viewModel = settingsViewModel(prefs)
        awaitMain { !viewModel.uiState.value.isLoading }
        assertTrue(viewModel.uiState.value.enableAutoPlay)

        viewModel.setEnableAutoPlay(false)
        // Polls the preference itself because the write completes asynchronously.
        awaitMain { runBlocking { !prefs.enableAutoPlay.first() } }
        val reopened = settingsViewModel(prefs)
        awaitMain { !reopened.uiState.value.isLoading }
        assertEquals(false, reopened.uiState.value.enableAutoPlay)
    }

    @Test
    fun catalogManagerTogglesPersistAndResetClearsThem() {
        // Its own database instead of the shared lazy one, so catalog preferences start empty.
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).allowMainThreadQueries().build()
        val tmdb = TmdbCatalogRepository(TmdbModule.provideTmdbApi(okhttp3.OkHttpClient(), TmdbModule.provideTmdbJson()),
            TmdbApiKeyProvider(TmdbApiKeyHolder(ApiSecretsProvider(PreferencesManager(context)))), TmdbGenreRepository())
        val viewModel = CatalogManagerViewModel(tmdb, db.catalogPreferenceDao())
        awaitMain { !viewModel.uiState.value.isLoading }
        // Only the popular_movies entry of the Home category is needed.
        val popular = viewModel.uiState.value.catalogsByCategory.getValue("Home").first { it.id == "popular_movies" }

        viewModel.toggleCatalog(popular)
        awaitMain { viewModel.uiState.value.overrides[popular.id]?.enabled == false }
        viewModel.toggleShowInHome(popular)
        awaitMain { viewModel.uiState.value.overrides[popular.id]?.showInHome == false }
        val reopened = CatalogManagerViewModel(tmdb, db.catalogPreferenceDao())
        // The reopened model reads the overrides back from the same DAO.
        awaitMain { reopened.uiState.value.overrides[popular.id] != null }
        assertEquals(false, reopened.uiState.value.overrides.getValue(popular.id).enabled)

        reopened.resetToRecommended()
        awaitMain { reopened.uiState.value.overrides.isEmpty() }
        // Reset clears the table, not only the in-memory overrides.
        assertTrue(runBlocking { db.catalogPreferenceDao().getAll() }.isEmpty())
    }

    @Test
    fun tmdbKeyIsSavedForTheRequestsAndClearedAgain() {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        val secrets = ApiSecretsProvider(prefs)
        val holder = TmdbApiKeyHolder(secrets)
        val viewModel = TmdbSettingsViewModel(prefs, secrets, holder)

        // Surrounding spaces are trimmed on save, so the stored key is "user-key-1234". It is
        // masked as its first four characters, an ellipsis and its last four: "user…1234".
        viewModel.updateInput("  user-key-1234  ")
        viewModel.saveKey()
        awaitMain { holder.peek() != null && viewModel.state.value.savedKeyMasked == "user…1234" }
        assertEquals("user-key-1234", holder.peek())

        viewModel.clearUserKey()
        awaitMain { holder.peek() == null && viewModel.state.value.savedKeyMasked != "user…1234" }
        // With the user key cleared, the secrets provider falls back to the build's key.
        assertEquals(BuildConfig.TMDB_API_KEY, runBlocking { secrets.tmdbApiKey() })
    }
}
