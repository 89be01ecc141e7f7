package com.valreren.app.ui.screens.settings

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.local.DebridSettingsDataStore
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.domain.model.DebridProvider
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

/** The debrid settings and general settings view models writing through their stores and reading back. */
@RunWith(RobolectricTestRunner::class)
class SettingsViewModelsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun awaitMain(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        error("condition not met")
    }

    @Test
    fun debridSettingsListTheConnectedProviderAndPersistTheEnabledToggle() {
        AndroidKeyStoreStub.install()
        val tokens = DebridTokenStorage(SecureTokenStore(context))
        tokens.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN")
        val service = DebridService(
            tokens, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, tokens),
            DebridBudgetManager(), { error("unused") }, { error("unused") }, { error("unused") }, { error("unused") },
        )
        val store = DebridSettingsDataStore(context)
        val viewModel = DebridSettingsViewModel(store, service)
        awaitMain { viewModel.uiState.value.activeServices == listOf(DebridProvider.REAL_DEBRID) }
        assertTrue(viewModel.uiState.value.enabled)

        viewModel.onEvent(DebridSettingsEvent.ToggleEnabled(false))
        awaitMain { !viewModel.uiState.value.enabled }
        assertFalse(runBlocking { store.enabled.first() })
        val reopened = DebridSettingsViewModel(DebridSettingsDataStore(context), service)
        awaitMain { !reopened.uiState.value.enabled }
    }

    @Test
    fun autoPlayToggleIsStoredAndReadBackByANewSettingsScreen() {
        AndroidKeyStoreStub.install()
        val prefs = PreferencesManager(context)
        val viewModel = SettingsViewModel(prefs)
        awaitMain { !viewModel.uiState.value.isLoading }
        assertTrue(viewModel.uiState.value.enableAutoPlay)

        viewModel.setEnableAutoPlay(false)
        awaitMain { runBlocking { !prefs.enableAutoPlay.first() } }
        val reopened = SettingsViewModel(prefs)
        awaitMain { !reopened.uiState.value.isLoading }
        assertEquals(false, reopened.uiState.value.enableAutoPlay)
    }
}
