package com.valreren.app.data.provider

import android.util.Log
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import com.valreren.app.data.addon.DefaultAddonRegistry
import com.valreren.app.data.addon.StremioAddonClient
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * AIOStreams Provider — proxies the hosted AIOStreams debrid addon via StremioAddonClient.
 */
@Singleton
class AIOStreamsProvider @Inject constructor(
    private val client: StremioAddonClient,
    private val configBuilder: AIOStreamsConfigBuilder,
) : StreamProvider {

    /**
     * No seeded debrid engine has the id "aiostreams" (it is a removed system id), so the hosted
     * instance the addon registry lists stands in its place.
     */
    companion object {
        private const val TAG = "AIOStreamsProvider"

        // Pull all config directly from DefaultAddonRegistry
        private val DEF: DefaultAddonRegistry.DefaultAddonDef =
            DefaultAddonRegistry.DEBRID_ENGINES.firstOrNull { it.id == "aiostreams" }
                ?: DefaultAddonRegistry.DefaultAddonDef(
                    id = "aiostreams", displayName = "AIOStreams",
                    manifestUrl = "https://aiostreams.elfhosted.com/stremio/manifest.json",
                    category = DefaultAddonRegistry.Category.DEBRID_ENGINE,
                    systemCategory = DefaultAddonRegistry.SystemAddonCategory.DEBRID_SOURCES,
                    resources = listOf("stream"), requiresDebrid = true,
                )
    }

    /** The user's AIOStreams config built into the addon URL, else the plain manifest. */
    private fun manifestUrl(): String = configBuilder.buildManifestUrl(DEF.baseUrl) ?: DEF.manifestUrl

    override val metadata = ProviderMetadata(
        id = DEF.id,
        name = DEF.displayName,
        baseUrl = DEF.baseUrl,
        supportedServices = DebridProvider.entries.toList(),
        supportedResources = listOf("stream"),
        priority = DEF.priority
    )

    /**
     * Availability means only that the manifest loads; no stream request is made.
     */
    override suspend fun isAvailable(): Boolean {
        return client.loadManifest(manifestUrl()).isSuccess
    }

    override suspend fun getStreams(type: String, id: String): Result<List<Stream>> {
        Log.d(TAG, "Fetching streams for $type/$id")
        // The manifest is fetched again on every call and never cached here, so each lookup costs
        // two requests.
        val manifestUrl = manifestUrl()
        val manifestResult = client.loadManifest(manifestUrl)
        if (manifestResult.isFailure) {
            Log.w(TAG, "Manifest load failed: ${manifestResult.exceptionOrNull()?.message}")
            // The original exception is passed on when present, so callers see the real network or
            // parse error.
            return Result.failure(manifestResult.exceptionOrNull() ?: Exception("AIOStreams unreachable"))
        }
        val manifest = manifestResult.getOrThrow()
        // The addon is built as system, verified and healthy without a health check; only the
        // manifest load above has been verified.
        val addon = AddonInstance(
            id = metadata.id,
            manifestUrl = manifestUrl.removeSuffix("/manifest.json"),
            manifest = manifest,
            isSystem = true,
            isVerified = true,
            health = AddonHealth.HEALTHY,
            priority = metadata.priority
        )
        return client.getStreams(listOf(addon), type, id)
    }
}
