package com.valreren.app.data.catalog

import com.valreren.app.domain.model.MetaPreview

/**
 * Collapses items whose names differ only by a trailing year, punctuation,
 * whitespace, or case, preferring the richer entry.
 */
object CatalogDedup {

    fun deduplicate(items: List<MetaPreview>): List<MetaPreview> {
        if (items.size <= 1) return items

        // Insertion order is kept, so each group sits where its first member appeared, even if a
        // later member replaced it.
        val seen = LinkedHashMap<String, MetaPreview>(items.size)

        for (item in items) {
            val key = dedupKey(item)
            val existing = seen[key]

            if (existing == null) {
                seen[key] = item
                continue
            }

            // Ties keep the earlier entry, because only a strictly higher score replaces it, so
            // input order decides between equally rich duplicates.
            if (isBetter(item, existing)) {
                seen[key] = item
            }
        }

        return seen.values.toList()
    }

    /**
     * Builds a dedup key from normalised name + type.
     * Trailing 4-digit years are stripped so "Stranger Things 5" and
     * "Stranger Things 5 2024" collapse to the same key.
     */
    private fun dedupKey(item: MetaPreview): String {
        // Dashes and brackets become spaces, so "Dune (2021)" normalises to "dune 2021" and then
        // to "dune".
        val normalized = item.name
            .lowercase()
            .replace(Regex("[\\(\\)\\[\\]\\{\\}:;,.!?'\"\\-–—]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            // Strip a trailing 4-digit year (e.g. "stranger things 5 2024" → "stranger things 5")
            .replace(Regex("\\s+\\d{4}$"), "")
            .trim()
        // Type is part of the key, so a movie and a series with the same name never merge.
        return "${item.type}|$normalized"
    }

    /**
     * Returns true when [candidate] has a richer payload than [existing]
     * (e.g. has a poster when the existing entry does not).
     */
    private fun isBetter(candidate: MetaPreview, existing: MetaPreview): Boolean {
        val candidateScore = richnessScore(candidate)
        val existingScore = richnessScore(existing)
        return candidateScore > existingScore
    }

    private fun richnessScore(item: MetaPreview): Int {
        var score = 0
        if (!item.poster.isNullOrBlank()) score += 3
        if (!item.background.isNullOrBlank()) score += 2
        if (!item.description.isNullOrBlank()) score += 2
        if (!item.imdbRating.isNullOrBlank()) score += 1
        if (!item.releaseInfo.isNullOrBlank()) score += 1
        if (!item.genres.isNullOrEmpty()) score += 1
        // A name of two characters or less, or one starting with "tt", earns no point.
        if (item.name.length > 2 && !item.name.startsWith("tt")) score += 1
        return score
    }
}
