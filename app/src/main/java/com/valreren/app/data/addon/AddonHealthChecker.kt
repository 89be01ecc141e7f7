/*
 * Checks the health of addon definitions. It loads each addon's manifest and times that load, then
 * calls the catalog, meta, stream and subtitle endpoints the definition lists in its resources.
 * The results are classified into one AddonHealth value. The two verify methods probe registry
 * lists one definition at a time, so total time is the sum of all the probes.
 */
package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Active health checker. Probes default addons (manifest plus catalog / meta / stream /
 * subtitle endpoints) and returns a per-addon status report.
 */
@Singleton
class AddonHealthChecker @Inject constructor(
    private val client: StremioAddonClient,
) {

    /**
     * A null capability flag means that endpoint was not probed. It is not a failure. manifestMs
     * stays -1 when no manifest was loaded.
     */
    data class AddonProbeResult(
        val addonId: String,
        val manifestOk: Boolean,
        val manifestMs: Long = -1,
        val catalogOk: Boolean? = null,
        val metaOk: Boolean? = null,
        val streamOk: Boolean? = null,
        val subtitleOk: Boolean? = null,
        val health: AddonHealth = AddonHealth.UNKNOWN,
        val error: String? = null,
    )

    /** Probe a single addon's capabilities (catalog/meta/stream/subtitles). */
    suspend fun probe(def: DefaultAddonRegistry.DefaultAddonDef): AddonProbeResult {
        /**
         * Native definitions are reported healthy with 0 ms, and no network call is made.
         */
        if (def.isNative)
            return AddonProbeResult(def.id, true, 0, health = AddonHealth.HEALTHY)
        if (def.manifestUrl.isBlank())
            return AddonProbeResult(def.id, false, health = AddonHealth.UNKNOWN, error = "No manifest URL")

        /**
         * Only the manifest load is timed. Integer division truncates nanoseconds to milliseconds,
         * so 1_999_999_999 ns gives 1999 ms.
         */
        val manifestStart = System.nanoTime()
        val manifestResult = client.loadManifest(def.manifestUrl.trim())
        val manifestMs = (System.nanoTime() - manifestStart) / 1_000_000
        /**
         * A failed manifest load ends the probe as OFFLINE and skips every endpoint probe. The
         * error message is cut to 120 characters.
         */
        if (manifestResult.isFailure) {
            return AddonProbeResult(
                addonId = def.id,
                manifestOk = false,
                manifestMs = -1,
                health = AddonHealth.OFFLINE,
                error = manifestResult.exceptionOrNull()?.message?.take(120),
            )
        }
        val manifest = manifestResult.getOrThrow()
        /**
         * The instance lets the client calls below target this addon.
         */
        val instance = buildInstance(def, manifest)

        var catalogOk: Boolean? = null
        var metaOk: Boolean? = null
        var streamOk: Boolean? = null
        var subtitleOk: Boolean? = null
        /**
         * Each failing endpoint overwrites err, so only the last failure's message (at most 80
         * characters) is reported.
         */
        var err: String? = null

        if ("catalog" in def.resources) {
            // Only the manifest's first catalog is tried. With no catalogs, catalogOk stays null.
            val c = manifest.catalogs.firstOrNull()
            if (c != null) {
                catalogOk = client.getCatalog(instance, c.type, c.id).fold({ true }, { err = it.message?.take(80); false })
            }
        }
        /**
         * A meta response counts as success only if it carries a non-blank name.
         */
        if (def.probeMetaType != null && def.probeMetaId != null && "meta" in def.resources) {
            metaOk = client.getMeta(instance, def.probeMetaType!!, def.probeMetaId!!)
                .fold({ it.name.isNotBlank() }, { err = it.message?.take(80); false })
        }
        if (def.probeStreamType != null && def.probeStreamId != null && "stream" in def.resources) {
            streamOk = client.getStreams(listOf(instance), def.probeStreamType!!, def.probeStreamId!!)
                .fold({ true }, { err = it.message?.take(80); false })
        }
        /**
         * The subtitle probe reuses the meta probe type and id. There is no subtitle-specific id.
         */
        if (def.probeMetaType != null && def.probeMetaId != null && "subtitles" in def.resources) {
            subtitleOk = client.getSubtitles(listOf(instance), def.probeMetaType!!, def.probeMetaId!!)
                .fold({ true }, { err = it.message?.take(80); false })
        }

        val health = classify(manifestMs, catalogOk, metaOk, streamOk, subtitleOk)
        Log.d(TAG, "Probe ${def.id}: manifest=${manifestMs}ms health=$health")

        return AddonProbeResult(
            addonId = def.id,
            manifestOk = true,
            manifestMs = manifestMs,
            catalogOk = catalogOk,
            metaOk = metaOk,
            streamOk = streamOk,
            subtitleOk = subtitleOk,
            health = health,
            error = err,
        )
    }

    /** Verify all native catalogs, always-on addons and native trailers, one after another. */
    suspend fun verifyAlwaysOnAddons(): List<AddonProbeResult> =
        (DefaultAddonRegistry.NATIVE_CATALOGS +
            DefaultAddonRegistry.ALWAYS_ON +
            DefaultAddonRegistry.NATIVE_TRAILERS).map { probe(it) }

    /** Verify all debrid engines, one after another. */
    suspend fun verifyDebridEngines(): List<AddonProbeResult> =
        DefaultAddonRegistry.DEBRID_ENGINES.map { probe(it) }

    /**
     * The instance uses the definition's baseUrl as its manifestUrl. It is flagged as a system
     * addon only for the ALWAYS_ON category.
     */
    private fun buildInstance(
        def: DefaultAddonRegistry.DefaultAddonDef,
        manifest: AddonManifest,
    ) = AddonInstance(
        id = def.id,
        manifestUrl = def.baseUrl,
        manifest = manifest,
        isSystem = def.category == DefaultAddonRegistry.Category.ALWAYS_ON,
        isEnabled = true,
        health = AddonHealth.HEALTHY,
        priority = def.priority,
    )

    private fun classify(
        manifestMs: Long,
        catalogOk: Boolean?,
        metaOk: Boolean?,
        streamOk: Boolean?,
        subtitleOk: Boolean?,
    ): AddonHealth {
        // Any endpoint that returned false makes the addon FAILING, whatever its latency. Null
        // flags are ignored. Otherwise the manifest time decides: 1500 ms is HEALTHY, 3000 ms is
        // SLOW and 6500 ms is FAILING.
        val anyFailed = listOfNotNull(catalogOk, metaOk, streamOk, subtitleOk).any { !it }
        if (anyFailed) return AddonHealth.FAILING
        return when {
            manifestMs < 0 -> AddonHealth.OFFLINE
            manifestMs < 2000 -> AddonHealth.HEALTHY
            manifestMs < 6000 -> AddonHealth.SLOW
            else -> AddonHealth.FAILING
        }
    }

    companion object { private const val TAG = "AddonHealthChecker" }
}
