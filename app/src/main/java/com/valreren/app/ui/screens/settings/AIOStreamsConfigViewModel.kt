/*
 * Backs a settings screen that shows AIOStreams preset switches and saves the user's changes to
 * disk. On construction it loads a JSON preset, preferring a saved copy in the app's files
 * directory over configBuilder.loadPreset(). It keeps that preset in workingPreset and turns its
 * "config" object into three toggle lists, published through uiState. Each toggle call edits
 * workingPreset in place on an IO coroutine. A second coroutine then writes the whole object to
 * the file and rebuilds the lists from it, so the rows shown after a tap come from the JSON, not
 * from the tapped value.
 */
package com.valreren.app.ui.screens.settings

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hilt injects the application Context, used here only to find the files directory, and the
 * builder that supplies the fallback preset and the file name.
 */
@HiltViewModel
class AIOStreamsConfigViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configBuilder: AIOStreamsConfigBuilder
) : ViewModel() {

    companion object {
        private const val TAG = "AIOStreamsConfigVM"
        /**
         * Uses the builder's constant, so the saved copy is read and written under the same name
         * the builder defines.
         */
        private const val USER_CONFIG_FILENAME = AIOStreamsConfigBuilder.USER_CONFIG_FILE
    }

    private val _uiState = MutableStateFlow(AIOStreamsConfigState())
    val uiState: StateFlow<AIOStreamsConfigState> = _uiState.asStateFlow()

    /**
     * The one preset object that toggles mutate in place and persistAndRefresh serializes. It is
     * null until loadConfig finds a preset, and while it is null a toggle's save step returns
     * before writing or refreshing.
     */
    var workingPreset: JSONObject? = null
        private set
    /**
     * Resolved once at construction under context.filesDir; loading and saving both use this path.
     */
    private var userConfigFile: File? = File(context.filesDir, USER_CONFIG_FILENAME)

    init {
        // Loading starts as soon as the ViewModel is created, so uiState keeps its initial value
        // until the IO coroutine publishes.
        loadConfig()
    }

    private fun loadConfig() {
        viewModelScope.launch(Dispatchers.IO) {
            // A readable saved copy wins; the builder preset is used only when the file is absent
            // or fails to parse.
            val preset = loadPersistedConfig() ?: configBuilder.loadPreset()
            if (preset == null) {
                Log.e(TAG, "Failed to load AIOStreams preset")
                // Neither source gave a preset, so loading ends with only isLoading cleared and no
                // toggle lists passed.
                _uiState.value = AIOStreamsConfigState(isLoading = false)
                return@launch
            }

            // Stored before the config check, so a preset without a config object is still kept,
            // and a later toggle will save it unchanged.
            workingPreset = preset
            val config = preset.optJSONObject("config")
                ?: run {
                    _uiState.value = AIOStreamsConfigState(isLoading = false)
                    return@launch
                }

            val presets = config.optJSONArray("presets")
            val scrapers = mutableListOf<ConfigToggle>()
            val filters = mutableListOf<ConfigToggle>()
            val prefs = mutableListOf<ConfigToggle>()

            // Scrapers from presets array
            if (presets != null) {
                for (i in 0 until presets.length()) {
                    val preset = presets.optJSONObject(i) ?: continue
                    val type = preset.optString("type")
                    val options = preset.optJSONObject("options")
                    // The label falls back to the type when options or its name is missing or
                    // empty. For example, {"type":"knaben","options":{"name":""}} gives label
                    // "knaben" and id "preset:knaben".
                    val name = options?.optString("name")?.takeIf { it.isNotEmpty() } ?: type
                    // A preset without an enabled key counts as on.
                    val enabled = preset.optBoolean("enabled", true)

                    scrapers.add(ConfigToggle(
                        id = "preset:$type",
                        label = name,
                        description = when (type) {
                            "comet" -> "Fast debrid stream engine"
                            "knaben" -> "General torrent indexer"
                            "meteor" -> "Multi-source scraper with Usenet"
                            "mediafusion" -> "MediaFusion scraper (disabled by default)"
                            "library" -> "Your debrid cloud library"
                            "neko-bt" -> "Anime torrent indexer"
                            "opensubtitles-v3-plus" -> "OpenSubtitles V3+ subtitles"
                            "seadex" -> "Anime source matching via SeaDex"
                            "torznab" -> "Torznab indexers (STorz)"
                            "sootio" -> "HTTP stream provider"
                            else -> "Enable/disable this preset"
                        },
                        enabled = enabled
                    ))
                }
            }

            // Filters from top-level config fields
            val dedupConfig = config.optJSONObject("deduplicator")
            // A missing object and a missing key both read as on; statistics, just below, is the
            // one nested filter that defaults to off.
            val dedupEnabled = dedupConfig?.optBoolean("enabled", true) ?: true
            filters.add(ConfigToggle("dedup", "Aggressive Deduplication",
                "Smart dedup by filename, infoHash, and visual features", dedupEnabled))

            val statsConfig = config.optJSONObject("statistics")
            val statsEnabled = statsConfig?.optBoolean("enabled", false) ?: false
            filters.add(ConfigToggle("statistics", "Stream Statistics Overlay",
                "Show addon, filter, and timing stats", statsEnabled))

            val cacheConfig = config.optJSONObject("cacheAndPlay")
            val cachingEnabled = cacheConfig?.optBoolean("enabled", true) ?: true
            filters.add(ConfigToggle("caching", "Cache & Play",
                "Cache Usenet streams before playback", cachingEnabled))

            // Stored as a plain top-level boolean rather than a nested object, and on by default.
            val animeBadEnabled = config.optBoolean("animeBad4kFilter", true)
            filters.add(ConfigToggle("anime_bad_4k", "Bad 4K Anime Filter",
                "Hide upscaled/poor quality 4K anime streams", animeBadEnabled))

            // P2P filter — read from the comet preset options
            val p2pEnabled = findPresetOption(config, "comet", "includeP2P") ?: false
            // Only the first comet preset is consulted. No comet preset, or no options object,
            // gives null, which reads as off; options without the key also give off, because
            // optBoolean defaults to false.
            filters.add(ConfigToggle("p2p", "P2P Streams",
                "Include peer-to-peer (non-debrid) streams", p2pEnabled))

            // Preferences
            val hideErrors = config.optBoolean("hideErrors", true)
            prefs.add(ConfigToggle("hide_errors", "Hide Addon Errors",
                "Don't show error messages from addons", hideErrors))

            val seasonConfig = config.optJSONObject("seasonEpisodeMatching")
            val seasonMatch = seasonConfig?.optBoolean("enabled", true) ?: true
            prefs.add(ConfigToggle("season_match", "Strict Season/Episode Matching",
                "Only show streams matching the exact season/episode", seasonMatch))

            val yearConfig = config.optJSONObject("yearMatching")
            val yearMatch = yearConfig?.optBoolean("enabled", true) ?: true
            prefs.add(ConfigToggle("year_match", "Year Matching",
                "Filter streams by content year", yearMatch))

            // Published in a single assignment, so the screen never sees a partly built state.
            _uiState.value = AIOStreamsConfigState(
                scraperToggles = scrapers,
                filterToggles = filters,
                preferenceToggles = prefs,
                isLoading = false
            )
        }
    }

    /**
     * Marks the first preset whose type equals id without its "preset:" prefix. If two presets
     * share a type, both rows share one id and only the first preset is changed.
     */
    fun toggleScraper(id: String, enabled: Boolean) {
        // The save and the UI rebuild start after this edit lands (updatePresetToggle).
        updatePresetToggle(id, enabled) {
            // Update scraper preset enabled state
            val config = workingPreset?.optJSONObject("config") ?: return@updatePresetToggle
            // A missing config or presets array skips the edit, but the save and refresh still
            // run.
            val presets = config.optJSONArray("presets") ?: return@updatePresetToggle
            val type = id.removePrefix("preset:")
            for (i in 0 until presets.length()) {
                val preset = presets.optJSONObject(i) ?: continue
                if (preset.optString("type") == type) {
                    preset.put("enabled", enabled)
                    break
                }
            }
        }
    }

    /**
     * Maps each filter id to its JSON key. dedup, statistics and caching are written only when
     * their nested object exists; when it is missing, the refreshed row falls back to its default.
     * An unknown id changes nothing but still triggers a save.
     */
    fun toggleFilter(id: String, enabled: Boolean) {
        updatePresetToggle(id, enabled) {
            val config = workingPreset?.optJSONObject("config") ?: return@updatePresetToggle
            when (id) {
                "dedup" -> config.optJSONObject("deduplicator")?.put("enabled", enabled)
                "statistics" -> config.optJSONObject("statistics")?.put("enabled", enabled)
                "caching" -> config.optJSONObject("cacheAndPlay")?.put("enabled", enabled)
                "anime_bad_4k" -> config.put("animeBad4kFilter", enabled)
                "p2p" -> toggleCometP2P(config, enabled)
            }
        }
    }

    /**
     * Follows the same pattern as toggleFilter for the preference ids; hide_errors is the only one
     * written as a top-level key.
     */
    fun togglePreference(id: String, enabled: Boolean) {
        updatePresetToggle(id, enabled) {
            val config = workingPreset?.optJSONObject("config") ?: return@updatePresetToggle
            when (id) {
                "hide_errors" -> config.put("hideErrors", enabled)
                "season_match" -> config.optJSONObject("seasonEpisodeMatching")?.put("enabled", enabled)
                "year_match" -> config.optJSONObject("yearMatching")?.put("enabled", enabled)
            }
        }
    }

    /**
     * Exceptions from block are logged and dropped. The debug log and the save always run, even
     * when the edit failed or returned early.
     */
    private fun updatePresetToggle(id: String, enabled: Boolean, block: () -> Unit) {
        // The edit runs on the IO dispatcher, not on the caller's thread, so workingPreset changes
        // after this call returns, not before.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: Exception) {
                Log.e(TAG, "Failed to toggle $id", e)
            }
            Log.d(TAG, "Toggle $id = $enabled")
            // Called after the catch, so a failed edit still writes the current preset and
            // republishes the lists, which puts the row back to the JSON value.
            persistAndRefresh()
        }
    }

    /**
     * Writes the whole preset and then rebuilds the state from it; it returns before doing either
     * if no preset was loaded.
     */
    private fun persistAndRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            val preset = workingPreset ?: return@launch
            try {
                userConfigFile?.parentFile?.mkdirs()
                // Replaces the file's contents with the preset as JSON indented by two spaces;
                // loadPersistedConfig reads this copy on the next start.
                userConfigFile?.writeText(preset.toString(2))
                Log.d(TAG, "Preset saved to ${userConfigFile?.absolutePath}")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to persist preset", e)
            }
            // Runs even after a failed write, so the screen shows the in-memory edit even though
            // the file may not hold it.
            refreshUi()
        }
    }

    /**
     * Rebuilds the three lists from workingPreset using the same keys and boolean defaults as
     * loadConfig, so each row shows what the JSON now holds. A missing preset or config object
     * publishes only isLoading = false.
     */
    private fun refreshUi() {
        val preset = workingPreset ?: run {
            _uiState.value = AIOStreamsConfigState(isLoading = false)
            return
        }
        val config = preset.optJSONObject("config") ?: run {
            _uiState.value = AIOStreamsConfigState(isLoading = false)
            return
        }

        val presets = config.optJSONArray("presets")
        val scrapers = mutableListOf<ConfigToggle>()
        val filters = mutableListOf<ConfigToggle>()
        val prefs = mutableListOf<ConfigToggle>()

        if (presets != null) {
            for (i in 0 until presets.length()) {
                val p = presets.optJSONObject(i) ?: continue
                val type = p.optString("type")
                val options = p.optJSONObject("options")
                val name = options?.optString("name")?.takeIf { it.isNotEmpty() } ?: type
                val enabled = p.optBoolean("enabled", true)

                scrapers.add(ConfigToggle(
                    id = "preset:$type",
                    label = name,
                    description = when (type) {
                        "comet" -> "Fast debrid stream engine"
                        "knaben" -> "General torrent indexer"
                        "meteor" -> "Multi-source scraper with Usenet"
                        "mediafusion" -> "MediaFusion scraper"
                        "library" -> "Your debrid cloud library"
                        "neko-bt" -> "Anime torrent indexer"
                        "opensubtitles-v3-plus" -> "OpenSubtitles V3+ subtitles"
                        "seadex" -> "Anime source matching via SeaDex"
                        "torznab" -> "Torznab indexers (STorz)"
                        "sootio" -> "HTTP stream provider"
                        else -> "Enable/disable this preset"
                    },
                    enabled = enabled
                ))
            }
        }

        val dedupConfig = config.optJSONObject("deduplicator")
        val dedupEnabled = dedupConfig?.optBoolean("enabled", true) ?: true
        filters.add(ConfigToggle("dedup", "Aggressive Deduplication",
            "Smart dedup by filename, infoHash, and visual features", dedupEnabled))

        val statsConfig = config.optJSONObject("statistics")
        val statsEnabled = statsConfig?.optBoolean("enabled", false) ?: false
        filters.add(ConfigToggle("statistics", "Stream Statistics Overlay",
            "Show addon, filter, and timing stats", statsEnabled))

        val cacheConfig = config.optJSONObject("cacheAndPlay")
        val cachingEnabled = cacheConfig?.optBoolean("enabled", true) ?: true
        filters.add(ConfigToggle("caching", "Cache & Play",
            "Cache Usenet streams before playback", cachingEnabled))

        val animeBadEnabled = config.optBoolean("animeBad4kFilter", true)
        filters.add(ConfigToggle("anime_bad_4k", "Bad 4K Anime Filter",
            "Hide upscaled/poor quality 4K anime streams", animeBadEnabled))

        val p2pEnabled = findPresetOption(config, "comet", "includeP2P") ?: false
        filters.add(ConfigToggle("p2p", "P2P Streams",
            "Include peer-to-peer (non-debrid) streams", p2pEnabled))

        val hideErrors = config.optBoolean("hideErrors", true)
        prefs.add(ConfigToggle("hide_errors", "Hide Addon Errors",
            "Don't show error messages from addons", hideErrors))

        val seasonConfig = config.optJSONObject("seasonEpisodeMatching")
        val seasonMatch = seasonConfig?.optBoolean("enabled", true) ?: true
        prefs.add(ConfigToggle("season_match", "Strict Season/Episode Matching",
            "Only show streams matching the exact season/episode", seasonMatch))

        val yearConfig = config.optJSONObject("yearMatching")
        val yearMatch = yearConfig?.optBoolean("enabled", true) ?: true
        prefs.add(ConfigToggle("year_match", "Year Matching",
            "Filter streams by content year", yearMatch))

        _uiState.value = AIOStreamsConfigState(
            scraperToggles = scrapers,
            filterToggles = filters,
            preferenceToggles = prefs,
            isLoading = false
        )
    }

    /**
     * Writes includeP2P into the options of every comet and meteor preset and skips any preset
     * without an options object. findPresetOption reads the value back from the first comet preset
     * only.
     */
    private fun toggleCometP2P(config: JSONObject, enabled: Boolean) {
        // P2P is toggled via the comet and meteor preset options
        val presets = config.optJSONArray("presets") ?: return
        for (i in 0 until presets.length()) {
            val preset = presets.optJSONObject(i) ?: continue
            if (preset.optString("type") == "comet" || preset.optString("type") == "meteor") {
                val options = preset.optJSONObject("options")
                options?.put("includeP2P", enabled)
            }
        }
    }

    /**
     * Returns the boolean stored under option in the first preset of presetType. It gives null
     * when config, the presets array, a matching preset or its options object is missing, and
     * false when the key is absent.
     */
    private fun findPresetOption(config: JSONObject?, presetType: String, option: String): Boolean? {
        val presets = config?.optJSONArray("presets") ?: return null
        for (i in 0 until presets.length()) {
            val p = presets.optJSONObject(i) ?: continue
            if (p.optString("type") == presetType) {
                val options = p.optJSONObject("options")
                return options?.optBoolean(option)
            }
        }
        return null
    }

    /**
     * Reads the saved preset. A missing file gives null without logging; a read or parse error is
     * logged as a warning and also gives null, so loadConfig falls back to the builder.
     */
    private fun loadPersistedConfig(): JSONObject? {
        return try {
            val file = userConfigFile ?: return null
            if (file.exists()) JSONObject(file.readText()) else null
        } catch (e: Exception) {
            Log.w(TAG, "Failed to load user config, using asset default", e)
            null
        }
    }
}
