package com.valreren.app.data.provider

import android.util.Log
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
    private val client: StremioAddonClient
) : StreamProvider {

    /**
     * The registry lookup uses first, so loading this class throws NoSuchElementException if no
     * debrid engine has the id "aiostreams".
     */
    companion object {
        private const val TAG = "AIOStreamsProvider"

        // Pull all config directly from DefaultAddonRegistry
        private val DEF: com.valreren.app.data.addon.DefaultAddonRegistry.DefaultAddonDef =
            com.valreren.app.data.addon.DefaultAddonRegistry.DEBRID_ENGINES
                .first { it.id == "aiostreams" }
    }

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
        return client.loadManifest(DEF.manifestUrl).isSuccess
    }

    override suspend fun getStreams(type: String, id: String): Result<List<Stream>> {
        Log.d(TAG, "Fetching streams for $type/$id")
        // The manifest is fetched again on every call and never cached here, so each lookup costs
        // two requests.
        val manifestResult = client.loadManifest(DEF.manifestUrl)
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
            manifestUrl = DEF.baseUrl,
            manifest = manifest,
            isSystem = true,
            isVerified = true,
            health = AddonHealth.HEALTHY,
            priority = metadata.priority
        )
        return client.getStreams(listOf(addon), type, id)
    }
}
