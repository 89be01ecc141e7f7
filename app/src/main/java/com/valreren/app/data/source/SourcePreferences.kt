/*
 * Models the settings used to filter and rank streams, and turns stored values into those
 * settings. resolveSortPreset converts a stored preset string into a SortPreset. withUserFilters
 * reads the current value of each PreferencesManager flow once and applies them to a copy of an
 * existing SourcePreferences.
 */
package com.valreren.app.data.source

import androidx.compose.runtime.Stable
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.domain.model.ContentType
import kotlinx.coroutines.flow.first

/**
 * Matching ignores case. The old preset names map to their new ones, and null or unknown strings
 * fall back to RECOMMENDED; for example, "Cache_First" gives SPEED_FIRST.
 */
fun resolveSortPreset(storedValue: String?): SortPreset = when (storedValue?.lowercase()) {
    "recommended" -> SortPreset.RECOMMENDED
    "balanced" -> SortPreset.RECOMMENDED
    "quality_first" -> SortPreset.QUALITY_FIRST
    "speed_first" -> SortPreset.SPEED_FIRST
    "cache_first" -> SortPreset.SPEED_FIRST  // renamed to SPEED_FIRST
    else -> SortPreset.RECOMMENDED
}

/**
 * Every field has a default, so callers set only what they need: counts start at 0, bounds and
 * required values at null, and tag sets empty.
 */
@Stable
data class SourcePreferences(
    val sortPreset: SortPreset = SortPreset.RECOMMENDED,
    val contentType: ContentType = ContentType.MOVIE,
    val preferDebridCached: Boolean = true,
    val prefer4K: Boolean = true,
    val resolutionCutoff: ResolutionCutoff = ResolutionCutoff.NO_PREFERENCE,
    val qualityMode: QualityMode = QualityMode.AUTO,
    val deviceCapabilities: DeviceCapabilities = DeviceCapabilities.UNKNOWN,
    val isEpisode: Boolean = false,
    val maxResults: Int = 0,
    val maxPerResolution: Int = 0,
    val maxPerQuality: Int = 0,
    val minResolution: StreamResolution? = null,
    val minQuality: StreamQuality? = null,
    val requiredVisualTags: Set<StreamVisualTag> = emptySet(),
    val excludedVisualTags: Set<StreamVisualTag> = emptySet(),
    val requiredAudioTags: Set<StreamAudioTag> = emptySet(),
    val excludedAudioTags: Set<StreamAudioTag> = emptySet(),
    val minAudioChannels: StreamAudioChannel? = null,
    val requiredEncode: StreamEncode? = null,
    val excludedEncodes: Set<StreamEncode> = emptySet(),
    val requiredLanguages: Set<String> = emptySet(),
    val requiredTags: Set<String> = emptySet(),
    val preferredTags: Set<String> = emptySet(),
    val excludedTags: Set<String> = emptySet(),
    val preferredReleaseGroups: Set<String> = emptySet(),
    val excludedReleaseGroups: Set<String> = emptySet(),
    val minSizeGb: Double? = null,
    val maxSizeGb: Double? = null,
    val excludeDolbyVision: Boolean = false,
    val excludeHdr: Boolean = false,
    val excludeAv1: Boolean = false,
    val regexRules: List<RegExStreamRule> = emptyList()
)

/**
 * These preferences with what Settings › Source Preferences stores: the Movies or Series preset's content bias, the
 * English preset's promoted tag, the size cap (0 is none), the excluded tags (CAM/TS), Dolby Vision and AV1, and the
 * slow-format filter's RARBG releases.
 */
suspend fun SourcePreferences.withUserFilters(prefs: PreferencesManager): SourcePreferences {
    // first() suspends until each flow emits and keeps only that value, so later preference
    // changes do not update the returned copy.
    val preset = prefs.sourcePreset.first()
    // The tag and release-group sets only gain entries, and an unknown preset keeps the current
    // contentType. excludeDolbyVision and excludeAv1 are overwritten by the stored flags, so a
    // true already set can turn false.
    return copy(
        contentType = when (preset) { "MOVIES" -> ContentType.MOVIE; "SERIES" -> ContentType.SERIES; else -> contentType },
        preferredTags = if (preset == "ENGLISH") preferredTags + "ENGLISH" else preferredTags,
        maxSizeGb = prefs.sourceMaxSizeGb.first().takeIf { it > 0.0 } ?: maxSizeGb,
        excludedTags = excludedTags + prefs.sourceExcludedTags.first(),
        excludeDolbyVision = prefs.sourceExcludeDolbyVision.first(),
        excludeAv1 = prefs.sourceExcludeAv1.first(),
        excludedReleaseGroups = if (prefs.sourceFilterSlowResults.first()) excludedReleaseGroups + "RARBG" else excludedReleaseGroups,
    )
}
