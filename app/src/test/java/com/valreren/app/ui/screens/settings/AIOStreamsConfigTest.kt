/*
 * Checks that enabling a scraper in the AIOStreams settings reaches both the saved user config and
 * the addon URL built from it. A Real-Debrid token is stored first so the builder can add it as a
 * service credential. After the toggle, the test reads the config file directly. It then calls
 * AIOStreamsProvider.isAvailable with a client that only records the manifest URL it is asked for,
 * and decodes the config back out of that URL to compare.
 */
package com.valreren.app.ui.screens.settings

import android.content.Context
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import com.valreren.app.data.addon.AddonModule
import com.valreren.app.data.addon.CacheManager
import com.valreren.app.data.addon.StremioAddonClient
import com.valreren.app.data.addon.StremioAddonClientImpl
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.provider.AIOStreamsProvider
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.testing.awaitMain
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AIOStreams settings: a toggle saved to the user config, built with the debrid key into the URL the provider loads. */
@RunWith(RobolectricTestRunner::class)
class AIOStreamsConfigTest {
    @Test
    fun aToggleIsSavedAndBuiltIntoTheAddonUrlTheProviderLoads() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The stub must be installed before SecureTokenStore touches the keystore.
        AndroidKeyStoreStub.install()
        val tokens = DebridTokenStorage(SecureTokenStore(app))
        tokens.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN")
        val debrid = DebridService(
            tokens, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, tokens),
            DebridBudgetManager(), { error("unused") }, { error("unused") }, { error("unused") }, { error("unused") },
        )
        val builder = AIOStreamsConfigBuilder(app, debrid)
        val viewModel = AIOStreamsConfigViewModel(app, builder)
        // Waits for the default state, with the mediafusion preset off, before toggling it.
        awaitMain { viewModel.uiState.value.scraperToggles.any { it.id == "preset:mediafusion" && !it.enabled } }

        viewModel.toggleScraper("preset:mediafusion", true)
        awaitMain { viewModel.uiState.value.scraperToggles.any { it.id == "preset:mediafusion" && it.enabled } }
        val saved = JSONObject(File(app.filesDir, AIOStreamsConfigBuilder.USER_CONFIG_FILE).readText()).getJSONObject("config")
        // Going by this check, the mediafusion preset is the second entry of presets.
        assertEquals(true, saved.getJSONArray("presets").getJSONObject(1).getBoolean("enabled"))

        var asked = ""
        val json = AddonModule.provideJson()
        // Delegates everything to the real client except loadManifest, which records the URL and
        // fails, so the manifest is never fetched.
        val client = object : StremioAddonClient by StremioAddonClientImpl(CacheManager(app, json), json) {
            override suspend fun loadManifest(url: String): Result<AddonManifest> { asked = url; return Result.failure(Exception()) }
        }
        runBlocking { AIOStreamsProvider(client, builder).isAvailable() }
        // Stripping the fixed prefix and the /manifest.json suffix leaves the encoded config
        // segment.
        val segment = asked.removePrefix("https://aiostreams.elfhosted.com/stremio/").removeSuffix("/manifest.json")
        // The segment is URL-safe Base64, with '-' and '_' in place of '+' and '/', and holds the
        // config JSON.
        val sent = JSONObject(String(Base64.decode(segment, Base64.URL_SAFE)))
        // Comparing string forms requires the same presets in the same order as in the saved file.
        assertEquals(saved.getJSONArray("presets").toString(), sent.getJSONArray("presets").toString())
        // The stored token reaches the first service entry as its apiKey.
        assertEquals("TOKEN", sent.getJSONArray("services").getJSONObject(0).getJSONObject("credentials").getString("apiKey"))
    }
}
