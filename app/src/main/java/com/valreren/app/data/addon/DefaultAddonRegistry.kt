/*
 * Turns the seeds from `SystemAddonCatalog` into `DefaultAddonDef` records through one private
 * conversion, `toDef`. The grouped lists are built once, when the object is first used. The query
 * helpers convert seeds again on every call. Each def can then become a `SystemAddonDescriptor` or
 * a synthetic `AddonManifest` with no network fetch.
 */
package com.valreren.app.data.addon

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.AddonResource
import com.valreren.app.domain.model.UnifiedAddonCategory

/**
 * Legacy view of the `SystemAddonCatalog` seeds as [DefaultAddonDef] entries.
 * Lists and id sets are taken from `SystemAddonCatalog` once, at initialization.
 */
object DefaultAddonRegistry {

    /**
     * Set only by `toDef`, where native takes precedence: a native seed in the optional debrid
     * category still becomes NATIVE.
     */
    enum class Category { ALWAYS_ON, NATIVE, DEBRID_ENGINE }

    @Stable
    data class DefaultAddonDef(
        val id: String,
        val displayName: String,
        val manifestUrl: String,
        val category: Category,
        val systemCategory: SystemAddonCategory,
        val resources: List<String>,
        val types: List<String> = listOf("movie", "series"),
        val enabledByDefault: Boolean = true,
        val requiresDebrid: Boolean = false,
        val priority: Int = 0,
        val isNative: Boolean = false,
        val probeMetaType: String? = null,
        val probeMetaId: String? = null,
        val probeStreamType: String? = null,
        val probeStreamId: String? = null
    ) {
        /**
         * Drops one "/manifest.json" suffix, then every trailing slash; for example
         * "a/b/manifest.json" becomes "a/b" and "a/b//" becomes "a/b".
         */
        val baseUrl: String get() = manifestUrl.removeSuffix("/manifest.json").trimEnd('/')
        fun toSystemDescriptor(): SystemAddonDescriptor = SystemAddonDescriptor(
            id = id,
            name = displayName,
            manifestUrl = if (isNative) "valreren://native/$id" else baseUrl,
            isEnabled = enabledByDefault,
            priority = priority,
            systemCategory = systemCategory,
            isNative = isNative
        )
        /**
         * The manifest id is prefixed with "com.valreren." and is not the bare def id. The
         * description falls back to displayName when the catalog has no seed for this id.
         */
        fun buildVirtualManifest(): AddonManifest {
            val vid = "com.valreren.$id"
            val desc = SystemAddonCatalog.findById(id)?.description ?: displayName
            // The version is fixed, and each resource name string is wrapped as an `AddonResource`
            // in the same order.
            return AddonManifest(
                id = vid,
                version = "1.0.0",
                name = displayName,
                description = desc,
                resources = resources.map { AddonResource(it) },
                types = types
            )
        }
    }

    // ── Seed-derived lists and id sets ─────────────────────────────────────────

    val NATIVE_CATALOGS: List<DefaultAddonDef> = SystemAddonCatalog.ALL_SEEDS
        .filter { it.isNative }.map { it.toDef() }

    /**
     * Uses the same tests as `toDef`'s category choice, so this list never shares an entry with
     * `NATIVE_CATALOGS`.
     */
    val ALWAYS_ON: List<DefaultAddonDef> = SystemAddonCatalog.ALL_SEEDS
        .filter { !it.isNative && it.category != UnifiedAddonCategory.OPTIONAL_DEBRID_ADDONS }
        .map { it.toDef() }

    val NATIVE_TRAILERS: List<DefaultAddonDef> = emptyList()

    /**
     * Built from the catalog's separate `DEBRID_ENGINES` list, not filtered out of `ALL_SEEDS`.
     */
    val DEBRID_ENGINES: List<DefaultAddonDef> = SystemAddonCatalog.DEBRID_ENGINES
        .map { it.toDef() }

    /**
     * These id sets are the catalog's own sets, not derived from the def lists above.
     */
    val DEBRID_ENGINE_IDS: Set<String> = SystemAddonCatalog.DEBRID_ENGINE_IDS
    val ALWAYS_ON_IDS: Set<String> = SystemAddonCatalog.ALWAYS_ON_IDS
    val SYSTEM_ADDON_IDS: Set<String> = SystemAddonCatalog.SYSTEM_IDS

    // ── Conversion ─────────────────────────────────────────────────────────────

    private fun SystemAddonCatalog.SeedDef.toDef(): DefaultAddonDef = DefaultAddonDef(
        id = id,
        displayName = name,
        manifestUrl = manifestUrl,
        category = if (isNative) Category.NATIVE
                   else if (category == UnifiedAddonCategory.OPTIONAL_DEBRID_ADDONS) Category.DEBRID_ENGINE
                   else Category.ALWAYS_ON,
        systemCategory = SystemAddonCatalog.toLegacyCategory(category),
        resources = resources,
        types = types,
        enabledByDefault = enabledByDefault,
        requiresDebrid = requiresDebrid,
        priority = priority,
        isNative = isNative,
        probeMetaType = probeMetaType,
        probeMetaId = probeMetaId,
        probeStreamType = probeStreamType,
        probeStreamId = probeStreamId
    )

    // ── Query helpers ──────────────────────────────────────────────────────────

    fun findById(id: String): DefaultAddonDef? = SystemAddonCatalog.findById(id)?.toDef()

    /**
     * Each call maps every seed again with no filtering, so it returns new def instances rather
     * than the cached lists.
     */
    fun allInstalledDefs(): List<DefaultAddonDef> = SystemAddonCatalog.ALL_SEEDS.map { it.toDef() }

    /**
     * `DEBRID_ENGINES` is not included here, so debrid engines never appear as system descriptors;
     * `NATIVE_TRAILERS` is empty and adds nothing.
     */
    fun systemDescriptors(): List<SystemAddonDescriptor> =
        (NATIVE_CATALOGS + ALWAYS_ON + NATIVE_TRAILERS).map { it.toSystemDescriptor() }

    /**
     * Looks the id up among all seeds, not only debrid engines, and returns the id itself when no
     * seed matches.
     */
    fun debridEngineDisplayName(id: String): String = findById(id)?.displayName ?: id

    // ── Legacy system categories ───────────────────────────────────────────────
    enum class SystemAddonCategory(val displayName: String) {
        CATALOGS("Catalogs"),
        SUBTITLES("Subtitles"),
        FREE_PLAYBACK("Free Playback"),
        TRAILERS("Trailers"),
        DEBRID_SOURCES("Debrid Sources")
    }
}
