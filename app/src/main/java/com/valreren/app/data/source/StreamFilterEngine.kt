/*
 * Filters a list of streams by user regex rules and reports which streams were removed, why, and
 * how often each rule matched. apply compiles the enabled rules once, then runs the REQUIRE,
 * EXCLUDE and INCLUDE phases in that order. Each phase reads the survivors of the one before, and
 * all phases share one excluded list and one hit map. The text each rule is matched against comes
 * from getMatchTarget, chosen by the rule's target.
 */
package com.valreren.app.data.source

import android.util.Log
import com.valreren.app.domain.model.Stream

class StreamFilterEngine {

    companion object {
        private const val TAG = "StreamFilterEngine"
        /**
         * Captures the 2 to 20 letters or digits after a final hyphen at the very end of the text,
         * e.g. "Movie.1080p.x264-GRP" gives "GRP".
         */
        private val RELEASE_GROUP_PATTERN = Regex("[-]([A-Za-z0-9]{2,20})$")
    }

    fun apply(streams: List<Stream>, rules: List<RegexFilterRule>): FilterResult {
        // With no streams or no rules, the streams come back unchanged with no exclusions and an
        // empty hit map.
        if (rules.isEmpty() || streams.isEmpty()) {
            return FilterResult(streams, emptyList(), emptyMap())
        }

        val activeRules = rules.filter { it.enabled }
        if (activeRules.isEmpty()) {
            return FilterResult(streams, emptyList(), emptyMap())
        }

        // A rule whose pattern fails to compile is logged and dropped, so it neither filters
        // anything nor appears in ruleHits.
        val compiledRules = activeRules.mapNotNull { rule ->
            try {
                rule to Regex(rule.pattern, RegexOption.IGNORE_CASE)
            } catch (e: Exception) {
                Log.w(TAG, "Skipping invalid regex rule '${rule.label}': ${rule.pattern}", e)
                null
            }
        }

        val excluded = mutableListOf<Pair<Stream, String>>()
        // Each compiled rule starts at zero hits, so callers also see counts for rules that never
        // matched.
        val ruleHits = mutableMapOf<String, Int>().also { m ->
            compiledRules.forEach { (rule, _) -> m[rule.id] = 0 }
        }

        // Phase 1: REQUIRE rules
        val requireRules = compiledRules.filter { it.first.mode == FilterMode.REQUIRE }
        val afterRequire = if (requireRules.isEmpty()) {
            streams
        } else {
            // A stream survives if any REQUIRE rule matches. Only the first matching rule in list
            // order is credited with a hit, so a later rule that also matches gains nothing.
            streams.filter { stream ->
                val matched = requireRules.firstOrNull { (rule, regex) ->
                    regex.containsMatchIn(getMatchTarget(stream, rule.target))
                }
                if (matched != null) {
                    ruleHits[matched.first.id] = (ruleHits[matched.first.id] ?: 0) + 1
                }
                // The exclusion is recorded as a side effect inside filter, so the excluded list
                // keeps stream order within this phase.
                matched != null || run {
                    excluded.add(stream to "Excluded by REQUIRE rule")
                    false
                }
            }
        }

        // Phase 2: EXCLUDE rules
        val excludeRules = compiledRules.filter { it.first.mode == FilterMode.EXCLUDE }
        val afterExclude = if (excludeRules.isEmpty()) {
            afterRequire
        } else {
            // Only REQUIRE survivors are checked, so a stream already excluded is never counted
            // against an EXCLUDE rule.
            afterRequire.filter { stream ->
                val matched = excludeRules.firstOrNull { (rule, regex) ->
                    regex.containsMatchIn(getMatchTarget(stream, rule.target))
                }
                if (matched == null) {
                    true // no exclude matched, keep it
                } else {
                    ruleHits[matched.first.id] = (ruleHits[matched.first.id] ?: 0) + 1
                    // A blank label falls back to the raw pattern in the reason text.
                    val label = matched.first.label.ifBlank { matched.first.pattern }
                    excluded.add(stream to "Excluded by rule: $label")
                    false
                }
            }
        }

        // Phase 3: INCLUDE rules (count matches only, no filtering)
        val includeRules = compiledRules.filter { it.first.mode == FilterMode.INCLUDE }
        if (includeRules.isNotEmpty()) {
            // Every matching INCLUDE rule counts on each kept stream, unlike the first-match
            // crediting in the other phases. For example, two INCLUDE rules that both match one
            // stream each gain one hit.
            afterExclude.forEach { stream ->
                includeRules.forEach { (rule, regex) ->
                    if (regex.containsMatchIn(getMatchTarget(stream, rule.target))) {
                        ruleHits[rule.id] = (ruleHits[rule.id] ?: 0) + 1
                    }
                }
            }
        }

        Log.d(TAG, "Filter result: ${streams.size} -> ${afterExclude.size} streams (${excluded.size} excluded)")
        return FilterResult(afterExclude, excluded, ruleHits)
    }

    /**
     * Returns the list of enabled INCLUDE rules that match this stream.
     */
    fun getIncludeMatches(stream: Stream, rules: List<RegexFilterRule>): List<RegexFilterRule> {
        // The pattern is compiled on every call with the same case-insensitive option as apply. An
        // invalid pattern simply yields no match and is not logged.
        return rules.filter { rule ->
            if (!rule.enabled || rule.mode != FilterMode.INCLUDE) return@filter false
            try {
                val regex = Regex(rule.pattern, RegexOption.IGNORE_CASE)
                regex.containsMatchIn(getMatchTarget(stream, rule.target))
            } catch (_: Exception) {
                false
            }
        }
    }

    private fun getMatchTarget(stream: Stream, target: FilterTarget): String = when (target) {
        // FILENAME joins name, title and description with spaces and skips any that are null.
        FilterTarget.FILENAME -> listOfNotNull(stream.name, stream.title, stream.description).joinToString(" ")
        // ADDON prefers the addon name, then the addon id, then empty text.
        FilterTarget.ADDON -> stream.addonName ?: stream.addonId ?: ""
        FilterTarget.RELEASE_GROUP -> extractReleaseGroup(
            listOfNotNull(stream.name, stream.title).joinToString(" ")
        )
    }

    /**
     * When no release group is found this returns empty text, so a RELEASE_GROUP rule then matches
     * only patterns that can match empty input.
     */
    private fun extractReleaseGroup(text: String): String {
        return RELEASE_GROUP_PATTERN.find(text)?.groupValues?.getOrNull(1) ?: ""
    }
}
