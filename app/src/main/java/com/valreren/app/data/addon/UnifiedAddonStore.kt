/*
 * Keeps the Room addon table as the single store for system and user addons, and turns its rows
 * into AddonInstance objects for the rest of the app. At startup, ensureSeeded first purges
 * retired system ids, then either inserts every catalog seed into an empty table or adds only the
 * seeds not yet stored. Manifest refreshes go through ManifestUpdateManager: a good fetch
 * overwrites the manifest columns, and a failed one keeps the last-known-good data while recording
 * health and error. The enabled flag of catalog addons is written both to Room and to the addon
 * registry, and seeding reads it back from that registry.
 */
package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.data.addon.ManifestUpdateManager.ManifestFetchResult
import com.valreren.app.data.local.dao.AddonDao
import com.valreren.app.data.local.entity.AddonEntity
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.AddonResource
import com.valreren.app.domain.model.UnifiedAddonCategory
import com.valreren.app.domain.model.UnifiedHealthStatus
import java.net.UnknownServiceException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Single entry-point for addon data stored in Room.
 *
 * The addon registry is still consulted for the enabled state of system
 * addons when they are seeded, and is kept in sync when they are toggled.
 */
@Singleton
class UnifiedAddonStore @Inject constructor(
    private val addonDao: AddonDao,
    private val manifestUpdateManager: ManifestUpdateManager,
    private val addonRegistry: AddonRegistryRepository,
    private val json: Json
) {
    companion object {
        private const val TAG = "UnifiedAddonStore"
    }

    // ─── Bulk Read ──────────────────────────────────────────────────────

    suspend fun getAllInstances(): List<AddonInstance> {
        // Each row goes through toInstance, so every call may parse one stored manifest JSON per
        // row.
        return addonDao.getAll().map { toInstance(it) }
    }

    suspend fun getSystemInstances(): List<AddonInstance> {
        return addonDao.getSystemAddons().map { toInstance(it) }
    }

    suspend fun getUserInstances(): List<AddonInstance> {
        return addonDao.getUserInstalled().map { toInstance(it) }
    }

    /**
     * Returns the raw entity rather than an AddonInstance, so callers see the stored health and
     * category strings without the enum fallbacks that toInstance applies.
     */
    suspend fun getById(addonId: String): AddonEntity? {
        return addonDao.getById(addonId)
    }

    // ─── Preference Mutations ───────────────────────────────────────────

    suspend fun setEnabled(addonId: String, enabled: Boolean) {
        // Room is written first, and user addons live only there.
        addonDao.updateEnabled(addonId, enabled)
        // Also update the registry for system addons
        if (SystemAddonCatalog.findById(addonId) != null) {
            // Mirroring the flag here means buildEnabledMap returns the user's choice if a seed
            // row is ever inserted again.
            addonRegistry.setAddonEnabled(addonId, enabled)
        }
    }

    suspend fun setPriority(addonId: String, priority: Int) {
        addonDao.updatePriority(addonId, priority)
    }

    // ─── User Add-On Operations ─────────────────────────────────────────

    suspend fun insertUserAddon(
        manifestUrl: String,
        manifest: AddonManifest,
        rawJson: String?,
        hash: String?
    ): AddonInstance {
        // The base URL drops a trailing "/manifest.json" and then any trailing slashes, so
        // "host/path/manifest.json" and "host/path/" both become "host/path". Only resource names
        // are stored, and null idPrefixes become an empty JSON list. Priority is one more than the
        // highest user priority: with user priorities 1 and 3 the new addon gets 4, and with no
        // user addons it gets 1.
        val entity = AddonEntity(
            addonId = manifest.id,
            name = manifest.name,
            description = manifest.description,
            manifestUrl = manifestUrl,
            baseUrl = manifestUrl.removeSuffix("/manifest.json").trimEnd('/'),
            isSystem = false,
            isEnabled = true,
            isVerified = true,
            version = manifest.version,
            resourcesJson = json.encodeToString(manifest.resources.map { it.name }),
            typesJson = json.encodeToString(manifest.types),
            catalogsJson = json.encodeToString(manifest.catalogs),
            idPrefixesJson = json.encodeToString(manifest.idPrefixes ?: emptyList<String>()),
            rawManifestJson = rawJson,
            manifestHash = hash,
            healthStatus = UnifiedHealthStatus.HEALTHY.name,
            lastCheckedAt = System.currentTimeMillis(),
            lastSuccessAt = System.currentTimeMillis(),
            category = "USER_INSTALLED_ADDONS",
            priority = (addonDao.getUserInstalled().maxOfOrNull { it.priority } ?: 0) + 1
        )
        addonDao.upsert(entity)
        // Converted from the entity built above, without reading the row back from Room.
        return toInstance(entity)
    }

    suspend fun removeUserAddon(addonId: String) {
        addonDao.deleteUserAddon(addonId)
    }

    // ─── Manifest Refresh ───────────────────────────────────────────────

    suspend fun refreshManifest(addonId: String, manifestUrl: String): ManifestFetchResult {
        // An unknown id returns a failed UNKNOWN result with no network call and no database
        // write.
        val existing = addonDao.getById(addonId) ?: return ManifestFetchResult(
            success = false, healthStatus = UnifiedHealthStatus.UNKNOWN, error = "Addon not found"
        )
        // Native system addons have no remote manifest — nothing to fetch.
        // Their stored healthStatus is left untouched and success is returned.
        if (existing.isNative || manifestUrl.isBlank()) {
            // A blank URL also takes this path for non-native rows, reporting HEALTHY without
            // fetching.
            return ManifestFetchResult(
                success = true,
                healthStatus = UnifiedHealthStatus.HEALTHY
            )
        }
        val result = manifestUpdateManager.fetchAndValidate(manifestUrl)
        // The fetch's own timestamp is used for both lastCheckedAt and, on success, lastSuccessAt.
        val checkedAt = result.checkedAt

        if (result.success && result.manifest != null && result.rawJson != null) {
            val manifest = result.manifest
            // Only true when an earlier hash exists, so the first successful fetch of an addon is
            // never logged as an update; the flag affects logging only.
            val hashChanged = existing.manifestHash != null && existing.manifestHash != result.hash

            // Success replaces every manifest-derived column, clears behaviorHintsJson and
            // lastError, marks the row verified, and stores a missing hash as an empty string.
            addonDao.updateManifest(
                addonId = addonId,
                rawJson = result.rawJson,
                hash = result.hash ?: "",
                version = manifest.version,
                resourcesJson = json.encodeToString(manifest.resources.map { it.name }),
                typesJson = json.encodeToString(manifest.types),
                catalogsJson = json.encodeToString(manifest.catalogs),
                idPrefixesJson = json.encodeToString(manifest.idPrefixes ?: emptyList()),
                behaviorHintsJson = null,
                healthStatus = UnifiedHealthStatus.HEALTHY.name,
                lastCheckedAt = checkedAt,
                lastSuccessAt = checkedAt,
                lastError = null,
                isVerified = true
            )

            if (hashChanged) {
                Log.i(TAG, "Manifest updated for $addonId v${manifest.version}")
            }
        } else {
            // On failure keep the last-known-good manifest data
            val health = if (existing.requiresConfiguration || existing.requiresDebrid) {
                UnifiedHealthStatus.CONFIG_REQUIRED
            } else {
                result.healthStatus
            }

            // Writes the existing values back so that only health, lastCheckedAt and lastError
            // change; lastSuccessAt keeps the time of the last good fetch.
            addonDao.updateManifest(
                addonId = addonId,
                rawJson = existing.rawManifestJson ?: "",
                hash = existing.manifestHash ?: "",
                version = existing.version,
                resourcesJson = existing.resourcesJson,
                typesJson = existing.typesJson,
                catalogsJson = existing.catalogsJson,
                idPrefixesJson = existing.idPrefixesJson,
                behaviorHintsJson = existing.behaviorHintsJson,
                healthStatus = health.name,
                lastCheckedAt = checkedAt,
                lastSuccessAt = existing.lastSuccessAt,
                lastError = result.error,
                isVerified = existing.isVerified
            )
            Log.w(TAG, "Manifest refresh failed for $addonId — kept last-known-good (${result.error?.take(80)})")
        }

        // The fetch result is returned unchanged, so callers see its healthStatus even when
        // CONFIG_REQUIRED was stored instead.
        return result
    }

    /**
     * Refresh manifests for all non-native system addons.
     * Returns the number of successful refreshes.
     */
    suspend fun refreshAllSystemManifests(): Int {
        var refreshed = 0
        val systems = addonDao.getSystemAddons()
        Log.d(TAG, "Refreshing manifests for ${systems.size} system addons")
        // Addons are refreshed one at a time, and each exception is caught per addon so one
        // failure does not stop the rest.
        for (addon in systems) {
            // Native addons have no remote manifest to refresh — skip network calls
            if (addon.isNative) continue
            val url = addon.manifestUrl
            // Skipping here, rather than relying on refreshManifest's early return, keeps native
            // and URL-less rows out of the count, because that return reports success.
            if (url.isBlank()) continue
            try {
                val result = refreshManifest(addon.addonId, url)
                if (result.success) refreshed++
            } catch (e: Exception) {
                Log.w(TAG, "Manifest refresh CRASHED for ${addon.addonId} (${url.take(80)}): ${e.message?.take(200)}", e)
                // Mark as cleartext-blocked or offline
                val health = when {
                    // An UnknownServiceException or a message containing "CLEARTEXT" is stored as
                    // BLOCKED_CLEARTEXT, and anything else as OFFLINE. The error text is cut to
                    // 200 characters and defaults to "Refresh error" when the message is null.
                    e is UnknownServiceException ||
                        e.message?.contains("CLEARTEXT") == true ->
                        "BLOCKED_CLEARTEXT"
                    else -> "OFFLINE"
                }
                addonDao.updateHealthStatus(
                    addon.addonId,
                    health,
                    e.message?.take(200) ?: "Refresh error"
                )
            }
        }
        return refreshed
    }

    // ─── Startup Seeding ────────────────────────────────────────────────

    /**
     * Ensure all system addon seeds exist in Room.
     * Does NOT overwrite existing rows.
     */
    suspend fun ensureSeeded() {
        // Always purge removed addons before checking seed state.
        purgeRemovedSystemAddons()

        // The purge runs first, so the count excludes retired rows. User rows also count, so a
        // table holding only user addons takes the additive path below.
        val count = addonDao.count()
        if (count == 0) {
            Log.i(TAG, "Seeding ${SystemAddonCatalog.ALL_SEEDS.size} system addons")
            // An empty map makes seedAllSystemAddons read enabled flags from the registry.
            seedAllSystemAddons(emptyMap())
            return
        }

        // Keep upgrades additive: insert only newly shipped system seeds without
        // overwriting existing rows.
        val existingIds = addonDao.getSystemAddons().map { it.addonId }.toSet()
        // If the catalog has ten seeds and eight are stored, only the two missing ones are
        // inserted. Existing rows keep their enabled flag, priority and health.
        val missingSeeds = SystemAddonCatalog.ALL_SEEDS.filter { it.id !in existingIds }
        if (missingSeeds.isNotEmpty()) {
            Log.i(TAG, "Inserting ${missingSeeds.size} new system addon seeds")
            val enabledMap = buildEnabledMap()
            addonDao.upsertAll(missingSeeds.map { seed ->
                seedToEntity(seed, enabledMap[seed.id])
            })
        }
    }

    private suspend fun seedAllSystemAddons(preserveEnabled: Map<String, Boolean>) {
        // An empty map, which is what ensureSeeded always passes, is replaced by the
        // registry-derived map.
        val enabledMap = preserveEnabled.ifEmpty { buildEnabledMap() }
        addonDao.upsertAll(SystemAddonCatalog.ALL_SEEDS.map { seed ->
            seedToEntity(seed, enabledMap[seed.id])
        })
    }

    private fun buildEnabledMap(): Map<String, Boolean> {
        // A value stored in the registry wins, and a null from the registry falls back to the
        // seed's default.
        return SystemAddonCatalog.ALL_SEEDS.associate { seed ->
            val fromRegistry = addonRegistry.isAddonEnabled(seed.id)
            seed.id to (fromRegistry ?: seed.enabledByDefault)
        }
    }

    private fun seedToEntity(seed: SystemAddonCatalog.SeedDef, enabled: Boolean?): AddonEntity {
        // Native seeds get a synthetic native-scheme manifest URL built from their id and an empty
        // base URL. Every seed starts unverified until a refresh succeeds. The health checks run
        // in order, so a deprecated seed that also needs configuration is stored as OFFLINE.
        return AddonEntity(
            addonId = seed.id,
            name = seed.name,
            description = seed.description,
            manifestUrl = if (seed.isNative) "valreren://native/${seed.id}" else seed.manifestUrl,
            baseUrl = if (seed.isNative) "" else seed.baseUrl,
            resourcesJson = json.encodeToString(seed.resources),
            typesJson = json.encodeToString(seed.types),
            category = seed.category.name,
            priority = seed.priority,
            isEnabled = enabled ?: seed.enabledByDefault,
            isSystem = true,
            isVerified = false,
            requiresConfiguration = seed.requiresConfiguration,
            requiresDebrid = seed.requiresDebrid,
            requiresApiKey = seed.requiresApiKey,
            healthStatus = when {
                seed.deprecated -> "OFFLINE"
                seed.requiresConfiguration -> UnifiedHealthStatus.CONFIG_REQUIRED.name
                seed.isNative -> UnifiedHealthStatus.HEALTHY.name
                else -> UnifiedHealthStatus.UNKNOWN.name
            },
            isNative = seed.isNative
        )
    }

    // ─── Conversion ─────────────────────────────────────────────────────

    fun toInstance(entity: AddonEntity): AddonInstance {
        // Stored JSON is tried first. If parsing yields null, native rows fall back to a built
        // manifest and others get none. Without stored JSON, only native rows get a manifest.
        val manifest: AddonManifest? = when {
            entity.rawManifestJson != null -> manifestUpdateManager.parseStoredManifest(entity.rawManifestJson)
                ?: if (entity.isNative) buildNativeManifest(entity) else null
            entity.isNative -> buildNativeManifest(entity)
            else -> null
        }

        // An unrecognised category name gives a null category and a null legacy category, while an
        // unrecognised health name becomes UNKNOWN.
        val unifiedCategory = runCatching { UnifiedAddonCategory.valueOf(entity.category) }.getOrNull()
        val unifiedHealth = runCatching { UnifiedHealthStatus.valueOf(entity.healthStatus) }.getOrDefault(UnifiedHealthStatus.UNKNOWN)

        // Addons needing configuration without a stored manifest, and rows stored as
        // CONFIG_REQUIRED, both map to the legacy UNKNOWN health.
        val legacyHealth = when {
            entity.requiresConfiguration && entity.rawManifestJson == null -> AddonHealth.UNKNOWN
            unifiedHealth == UnifiedHealthStatus.CONFIG_REQUIRED -> AddonHealth.UNKNOWN
            else -> unifiedHealth.toAddonHealth()
        }

        val legacyCategory = unifiedCategory?.let { SystemAddonCatalog.toLegacyCategory(it) }

        // A blank stored version falls back to the manifest's version, or null when there is no
        // manifest.
        return AddonInstance(
            id = entity.addonId,
            manifestUrl = entity.manifestUrl,
            manifest = manifest,
            isSystem = entity.isSystem,
            isEnabled = entity.isEnabled,
            isVerified = entity.isVerified,
            health = legacyHealth,
            priority = entity.priority,
            systemCategory = legacyCategory,
            description = entity.description,
            category = unifiedCategory,
            unifiedHealth = unifiedHealth,
            lastCheckedAt = entity.lastCheckedAt,
            requiresConfiguration = entity.requiresConfiguration,
            requiresDebrid = entity.requiresDebrid,
            requiresApiKey = entity.requiresApiKey,
            lastError = entity.lastError,
            version = entity.version.ifBlank { manifest?.version }
        )
    }

    private fun buildNativeManifest(entity: AddonEntity): AddonManifest {
        // If the catalog has no seed for the id, the manifest defaults to catalog and meta
        // resources and movie and series types, always at version 1.0.0.
        val seed = SystemAddonCatalog.findById(entity.addonId)
        return AddonManifest(
            id = "com.valreren.${entity.addonId}",
            version = "1.0.0",
            name = entity.name,
            description = entity.description,
            resources = (seed?.resources ?: listOf("catalog", "meta")).map { AddonResource(name = it) },
            types = seed?.types ?: listOf("movie", "series")
        )
    }

    private suspend fun purgeRemovedSystemAddons() {
        val removedIds = SystemAddonCatalog.REMOVED_SYSTEM_IDS.toList()
        // With nothing retired, no database call is made.
        if (removedIds.isEmpty()) return

        try {
            // NonCancellable lets the delete finish even if the startup coroutine is cancelled.
            // Failures are only logged, so ensureSeeded still goes on to seed.
            withContext(NonCancellable) {
                addonDao.deleteSystemAddons(removedIds)
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to purge removed system addons", e)
        }
    }
}
