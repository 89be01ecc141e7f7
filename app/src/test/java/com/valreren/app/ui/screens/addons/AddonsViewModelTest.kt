/*
 * Drives AddonsViewModel and AddonControlViewModel against one mock server whose routes map is
 * mutable, so a test can change a response while it runs. The first test takes an addon from a
 * refused URL through install, update check, disabling and removal, polling uiState after each
 * call. The second points AddonRegistryRepository at the same server and checks the registry list,
 * a health check and a preset.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.addon.cloud.AddonUrlApiClient
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings > Addons: an addon installed by URL, updated, switched off and removed; the registry's Discover panel. */
@RunWith(RobolectricTestRunner::class)
class AddonsViewModelTest {
    /**
     * Mutable so the manifest route can be replaced later; mockServer reads this map on every
     * request.
     */
    private val routes = mutableMapOf(
        "/manifest.json" to jsonResponse("""{"id":"com.example.addon","version":"1.0.0","name":"Example Addon","resources":["catalog"],"types":["movie"],"catalogs":[]}"""),
        "/v1/addons/registry" to jsonResponse("""{"addons":[{"id":"comet","name":"Comet","description":"Streams","version":"1.0.0","manifestUrl":"https://comet.example/manifest.json","status":"online"}],
            "presets":[{"id":"simple","name":"Simple","description":"One engine","addonIds":["comet"]}],"updatedAt":"2025-01-01T00:00:00Z"}"""),
        "/v1/addons/comet/health-check" to jsonResponse("""{"addonId":"comet","status":"online","manifestResponseMs":12,"streamResponseMs":null,"manifestValid":true,"streamCount":null,"error":null,"checkedAt":"2025-01-01T00:00:00Z"}"""),
    )
    private val server = mockServer(routes)
    private val graph = AppGraph(server)

    @After fun tearDown() = server.shutdown()

    @Test
    fun anAddonIsInstalledByUrlSwitchedOffAndRemovedAndAMalformedUrlIsRefused() {
        val viewModel = AddonsViewModel(graph.addonRepository, graph.addonRepository.healthMonitor, AddonUrlApiClient(), graph.app)
        // Waits for the initial load, so every later state change comes from the calls below.
        awaitMain { !viewModel.uiState.value.isLoading }

        // Without a scheme, the input is refused, and the error message quotes it exactly as
        // given.
        viewModel.installAddon("addon.example.com/manifest.json")
        awaitMain { viewModel.uiState.value.installError != null }
        assertEquals("Addon URL is not a valid URL: addon.example.com/manifest.json", viewModel.uiState.value.installError)

        // the hosts file points addon.example.com at this machine, where the mock server listens
        viewModel.installAddon("http://addon.example.com:${server.port}/manifest.json")
        awaitMain { viewModel.uiState.value.userAddons.any { it.manifest?.name == "Example Addon" } }
        // single fails if the install added more than one addon, so this also rules out
        // duplicates.
        val id = viewModel.uiState.value.userAddons.single().id
        // Check for Updates fetches the manifest anew: the addon's new version is listed
        routes["/manifest.json"] = jsonResponse("""{"id":"com.example.addon","version":"1.1.0","name":"Example Addon","resources":["catalog"],"types":["movie"],"catalogs":[]}""")
        viewModel.checkForUpdates()
        awaitMain { viewModel.uiState.value.addonsWithUpdates.map { it.manifest?.version } == listOf("1.1.0") }
        viewModel.toggleAddonEnabled(id, false)
        awaitMain { viewModel.uiState.value.userAddons.single().isEnabled.not() }
        viewModel.removeAddon(id)
        awaitMain { viewModel.uiState.value.userAddons.isEmpty() }
    }

    @Test
    fun discoverListsTheRegistryChecksAnAddonsHealthAndAppliesAPreset() {
        AddonRegistryRepository.setBaseUrl(server.url("/").toString().trimEnd('/'))
        val viewModel = AddonControlViewModel(AddonRegistryRepository(graph.app, graph.json))
        awaitMain { viewModel.uiState.value.addons.isNotEmpty() }
        assertEquals(listOf("Simple"), viewModel.uiState.value.presets.map { it.name })

        viewModel.testAddon("comet")
        awaitMain { viewModel.uiState.value.healthResults["comet"] != null }
        // The addon's status matches the health-check reply, which also reads online.
        assertEquals("online", viewModel.uiState.value.addons.single().status)
        viewModel.applyPreset(viewModel.uiState.value.presets.single())
        awaitMain { viewModel.uiState.value.activePreset == "simple" }
        // The preset lists comet, so once it is applied the only addon reads enabled.
        assertEquals(listOf(true), viewModel.uiState.value.addons.map { it.enabled })
    }
}
