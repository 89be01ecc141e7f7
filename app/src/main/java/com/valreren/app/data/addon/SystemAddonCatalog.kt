/*
 * Declares the fixed set of built-in add-ons as seed records and derives lookup sets from them.
 * Seeds fall into three groups: one native entry, a list of remote add-ons and one scraper entry.
 * These are joined in that order into ALL_SEEDS. The id sets, findById and the default URL set are
 * all read from that combined list, so they are computed once when the object is first used. The
 * category mapper translates the unified category enum into the older registry's categories.
 */
package com.valreren.app.data.addon

import com.valreren.app.BuildConfig
import com.valreren.app.domain.model.UnifiedAddonCategory

/**
 * System add-on seed data.
 */
object SystemAddonCatalog {

    /**
     * Defaults describe a catalog-and-meta add-on for movies and series that is enabled, needs no
     * setup and has priority 0. Every probe field is left null unless a seed sets it, and only
     * three of the remote seeds set a meta probe.
     */
    data class SeedDef(
        val id: String,
        val name: String,
        val description: String,
        val manifestUrl: String,
        val category: UnifiedAddonCategory,
        val resources: List<String> = listOf("catalog", "meta"),
        val types: List<String> = listOf("movie", "series"),
        val enabledByDefault: Boolean = true,
        val requiresDebrid: Boolean = false,
        val requiresConfiguration: Boolean = false,
        val requiresApiKey: Boolean = false,
        val priority: Int = 0,
        val isNative: Boolean = false,
        val deprecated: Boolean = false,
        val probeMetaType: String? = null,
        val probeMetaId: String? = null,
        val probeStreamType: String? = null,
        val probeStreamId: String? = null,
    ) {
        val baseUrl: String get() = manifestUrl.removeSuffix("/manifest.json").trimEnd('/')
    }

    /**
     * Has no remote manifest, and its priority of 100 is the highest among all the seeds.
     */
    private val NATIVE_TMDB = SeedDef(
        id = "tmdb",
        name = "TMDB (Native)",
        description = "VALREREN native TMDB catalogs, metadata, and provider rows.",
        manifestUrl = "",
        category = UnifiedAddonCategory.SYSTEM_CATALOGS,
        resources = listOf("catalog", "meta"),
        priority = 100,
        isNative = true,
    )

    /**
     * None of these seeds requires debrid. Only the last one is disabled by default and needs
     * configuration, so it is the only one left out of ALWAYS_ON_IDS.
     */
    private val STREMIO_SYSTEM = listOf(
        SeedDef(
            id = "aiometadata",
            name = "AIOMetadata",
            description = "Rich metadata with TMDB/TVDB/MDBList/Trakt/Simkl. Catalog rows, cast, ratings, and more.",
            manifestUrl = "https://aiometadata.elfhosted.com/stremio/YOUR_CONFIG_ID/manifest.json",
            category = UnifiedAddonCategory.SYSTEM_METADATA,
            resources = listOf("catalog", "meta"),
            enabledByDefault = true,
            requiresConfiguration = false,
            priority = 96,
            probeMetaType = "movie",
            probeMetaId = "tt0111161",
        ),
        SeedDef(
            id = "cinemeta",
            name = "Cinemeta",
            description = "Official Stremio metadata catalog. IMDb/Stremio ID compatibility fallback.",
            manifestUrl = "https://v3-cinemeta.strem.io/manifest.json",
            category = UnifiedAddonCategory.SYSTEM_METADATA,
            resources = listOf("catalog", "meta"),
            enabledByDefault = true,
            priority = 95,
            probeMetaType = "movie",
            probeMetaId = "tt0111161",
        ),
        SeedDef(
            id = "opensubtitles",
            name = "OpenSubtitles v3",
            description = "Community subtitles in 50+ languages.",
            manifestUrl = "https://opensubtitles-v3.strem.io/manifest.json",
            category = UnifiedAddonCategory.SYSTEM_SUBTITLES,
            resources = listOf("subtitles"),
            enabledByDefault = true,
            priority = 80,
            probeMetaType = "movie",
            probeMetaId = "tt0111161",
        ),
        SeedDef(
            id = "more_like_this",
            name = "More Like This",
            description = "Similar-title recommendations on detail pages (requires configuration).",
            manifestUrl = "https://bbab4a35b833-more-like-this.baby-beamup.club/manifest.json",
            category = UnifiedAddonCategory.SYSTEM_RECOMMENDATIONS,
            resources = listOf("catalog", "meta"),
            enabledByDefault = false,
            requiresConfiguration = true,
            priority = 70,
        ),
    )

    /**
     * The manifest URL is fixed at object initialisation. If the build-config base URL is blank,
     * the literal fallback host is used instead.
     */
    val DEBRID_ENGINES = listOf(
        SeedDef(
            id = "nexstream_scraper",
            name = "NexStream Scraper",
            description = "Self-hosted multi-provider scraper with Real-Debrid, AllDebrid, Premiumize, TorBox support.",
            manifestUrl = "${BuildConfig.SCRAPER_BASE_URL.ifBlank { "https://192.168.1.50:3443" }}/manifest.json",
            category = UnifiedAddonCategory.OPTIONAL_DEBRID_ADDONS,
            resources = listOf("stream"),
            types = listOf("movie", "series"),
            enabledByDefault = true,
            requiresDebrid = false,
            priority = 15,
        ),
    )

    /**
     * None of these ids appears among the current seeds, so they never collide with SYSTEM_IDS.
     */
    val REMOVED_SYSTEM_IDS = setOf(
        "knightcrawler",
        "annatar",
        "torrentio",
        "mediafusion",
        "comet",
        "jackettio",
        "tmdb_stremio",
        "tmdb_collections",
        "aiostreams",
    )

    /**
     * The concatenation order decides which seed findById returns first. The ids in the shown
     * lists are all distinct.
     */
    val ALL_SEEDS: List<SeedDef> = listOf(NATIVE_TMDB) + STREMIO_SYSTEM + DEBRID_ENGINES

    /**
     * Turning the ids into a set would collapse any duplicates, so its size equals ALL_SEEDS only
     * while ids stay unique.
     */
    val SYSTEM_IDS: Set<String> = ALL_SEEDS.map { it.id }.toSet()

    /**
     * This is a subset of SYSTEM_IDS, because every debrid seed is also part of ALL_SEEDS.
     */
    val DEBRID_ENGINE_IDS: Set<String> = DEBRID_ENGINES.map { it.id }.toSet()

    // Default-enabled system add-ons that need no setup, plus the native TMDB and scraper entries.
    val ALWAYS_ON_IDS: Set<String> = STREMIO_SYSTEM
        .filter { it.enabledByDefault && !it.requiresConfiguration && !it.requiresDebrid }
        .map { it.id }
        .toSet() + setOf("tmdb", "nexstream_scraper")

    /**
     * Does a linear scan and returns null when no seed has the given id.
     */
    fun findById(id: String): SeedDef? = ALL_SEEDS.find { it.id == id }

    /**
     * The linked set keeps insertion order, so the first seed's URL comes before the second's. A
     * seed that is missing is simply skipped. The set holds base URLs, not manifest URLs.
     */
    fun getDefaultAddonUrls(): Set<String> = linkedSetOf<String>().apply {
        findById("cinemeta")?.baseUrl?.let(::add)
        findById("opensubtitles")?.baseUrl?.let(::add)
    }

    /**
     * Several unified categories collapse into one legacy category, so a category taken from the
     * legacy value cannot be mapped back uniquely.
     */
    fun toLegacyCategory(category: UnifiedAddonCategory): DefaultAddonRegistry.SystemAddonCategory = when (category) {
        UnifiedAddonCategory.SYSTEM_CATALOGS,
        UnifiedAddonCategory.SYSTEM_PROVIDER_CATALOGS -> DefaultAddonRegistry.SystemAddonCategory.CATALOGS
        UnifiedAddonCategory.SYSTEM_METADATA -> DefaultAddonRegistry.SystemAddonCategory.CATALOGS
        UnifiedAddonCategory.SYSTEM_RECOMMENDATIONS -> DefaultAddonRegistry.SystemAddonCategory.CATALOGS
        UnifiedAddonCategory.SYSTEM_SUBTITLES -> DefaultAddonRegistry.SystemAddonCategory.SUBTITLES
        UnifiedAddonCategory.OPTIONAL_DEBRID_ADDONS,
        UnifiedAddonCategory.OPTIONAL_SOURCE_ADDONS -> DefaultAddonRegistry.SystemAddonCategory.DEBRID_SOURCES
        // User-installed add-ons map to CATALOGS, the same legacy category as the system catalog,
        // metadata and recommendation entries.
        UnifiedAddonCategory.USER_INSTALLED_ADDONS -> DefaultAddonRegistry.SystemAddonCategory.CATALOGS
    }
}
