/*
 * Collapses duplicate streams in several stages. Each stream becomes a meta record and yields
 * prefixed grouping keys. Streams that share any key are merged in a disjoint-set union, so
 * duplicates link transitively. Each group is then split into cached, uncached and P2P lists,
 * trimmed when cached and non-cached copies mix, and reduced by that type's mode using the ranking
 * in compareStreams. Output follows first-seen group and type order, not the input order.
 */
package com.valreren.app.data.source

import com.valreren.app.domain.model.Stream

/**
 * Stream deduplicator.
 *
 * Three grouping keys —
 * filename, info_hash, smart-detect (geometric size bucketing) — feed a
 * disjoint-set union that collapses duplicates across addons.
 */
object StreamDeduplicator {

    enum class DedupKey { FILENAME, INFO_HASH, SMART_DETECT }

    /**
     * AGGRESSIVE keeps only cached streams in a group that also holds non-cached ones.
     * CONSERVATIVE also keeps uncached streams from a service that has a cached copy. KEEP_ALL
     * leaves mixed groups untouched.
     */
    enum class MultiGroupBehaviour { AGGRESSIVE, CONSERVATIVE, KEEP_ALL }

    /**
     * SINGLE_RESULT keeps one stream per group and type. PER_SERVICE and PER_ADDON keep the best
     * stream per service or addon. DISABLED keeps every stream.
     */
    enum class DedupMode { SINGLE_RESULT, PER_SERVICE, PER_ADDON, DISABLED }

    data class DedupConfig(
        val enabled: Boolean = true,
        val keys: Set<DedupKey> = setOf(DedupKey.FILENAME, DedupKey.INFO_HASH, DedupKey.SMART_DETECT),
        val multiGroupBehaviour: MultiGroupBehaviour = MultiGroupBehaviour.AGGRESSIVE,
        val cachedMode: DedupMode = DedupMode.SINGLE_RESULT,
        val uncachedMode: DedupMode = DedupMode.PER_ADDON,
        val p2pMode: DedupMode = DedupMode.PER_ADDON,
        /** Geometric step in percent used for smart-detect size bucketing. */
        val smartDetectPct: Int = 10,
    )

    fun deduplicate(
        streams: List<Stream>,
        config: DedupConfig = DedupConfig(),
        addonPriorities: Map<String, Int> = emptyMap(),
        useSmartDetect: Boolean = false,
    ): List<Stream> {
        /**
         * Returns the caller's own list when dedup is off or there is nothing to group.
         */
        if (!config.enabled || streams.isEmpty()) return streams

        val meta: List<DedupStreamMeta> = streams.mapIndexed { index, s ->
            val filenameSource = listOfNotNull(s.name, s.title).joinToString(" ")
            DedupStreamMeta(
                index = index,
                infoHash = s.infoHash,
                fileIdx = s.fileIdx,
                filename = filenameSource,
                sizeBytes = s.behaviorHints?.videoSize,
                isCached = s.isDebridCached,
                isP2P = false,
                service = s.debridProvider,
                addon = s.addonName,
                seeders = parseSeeders(filenameSource),
            )
        }

        /**
         * Smart-detect needs both the config key and the flag, so the defaults group only by
         * filename and info hash.
         */
        val effectiveKeys = if (useSmartDetect) config.keys else config.keys - DedupKey.SMART_DETECT

        val dsu = DisjointSetUnion(streams.size)
        /**
         * Keys are prefixed per kind ("fn:", "ih:", "sd:"), so different key kinds never collide.
         */
        val keyToIndices = mutableMapOf<String, MutableList<Int>>()
        meta.forEach { m ->
            buildKeys(m, effectiveKeys, config.smartDetectPct).forEach { rawKey ->
                keyToIndices.getOrPut(rawKey) { mutableListOf() }.add(m.index)
            }
        }
        /**
         * Every index sharing a key is unioned with the first. If A shares a filename with B, and
         * B shares a hash with C, all three end up in one group.
         */
        keyToIndices.values.forEach { indices ->
            if (indices.size > 1) {
                val first = indices.first()
                for (i in 1 until indices.size) dsu.union(first, indices[i])
            }
        }

        val representativeMap = mutableMapOf<Int, Int>()
        val groupStreamsByType = mutableMapOf<Int, MutableMap<StreamType, MutableList<DedupStreamMeta>>>()
        meta.forEach { m ->
            val root = dsu.find(m.index)
            // Cached takes precedence, so a cached stream is never counted as P2P.
            val type = when {
                m.isCached -> StreamType.CACHED
                m.isP2P -> StreamType.P2P
                else -> StreamType.UNCHACHED
            }
            groupStreamsByType
                .getOrPut(root) { mutableMapOf() }
                .getOrPut(type) { mutableListOf() }
                .add(m)
            val repIndex = representativeMap[root]
            if (repIndex == null || compareStreams(m, meta[repIndex], addonPriorities) > 0) {
                representativeMap[root] = m.index
            }
        }

        if (config.multiGroupBehaviour != MultiGroupBehaviour.KEEP_ALL) {
            // Iterates over a snapshot so entries can be reassigned inside the loop.
            groupStreamsByType.entries.toList().forEach { (root, groups) ->
                val hasCached = groups.containsKey(StreamType.CACHED)
                val hasOthers = groups.containsKey(StreamType.UNCHACHED) || groups.containsKey(StreamType.P2P)
                if (hasCached && hasOthers) {
                    if (config.multiGroupBehaviour == MultiGroupBehaviour.AGGRESSIVE) {
                        groupStreamsByType[root] = mutableMapOf(StreamType.CACHED to groups[StreamType.CACHED]!!)
                    } else {
                        // Example: cached copies exist from service X only, and uncached copies
                        // from X and Y. Only the X uncached copy survives, and P2P copies are
                        // dropped.
                        val cached = groups[StreamType.CACHED]!!
                        val uncached = groups[StreamType.UNCHACHED]?.filter { u ->
                            cached.any { it.service == u.service }
                        } ?: emptyList()
                        groupStreamsByType[root] = mutableMapOf(StreamType.CACHED to cached)
                        if (uncached.isNotEmpty()) {
                            groupStreamsByType[root]!![StreamType.UNCHACHED] = uncached.toMutableList()
                        }
                    }
                }
            }
        }

        /**
         * A set, so an index picked twice is emitted once. It keeps insertion order.
         */
        val result = mutableSetOf<Int>()
        groupStreamsByType.values.forEach { groups ->
            groups.forEach { (type, groupStreams) ->
                val mode = when (type) {
                    StreamType.CACHED -> config.cachedMode
                    StreamType.UNCHACHED -> config.uncachedMode
                    StreamType.P2P -> config.p2pMode
                }
                selectStreams(groupStreams, mode, addonPriorities).forEach { result.add(it.index) }
            }
        }

        return result.map { streams[it] }
    }

    /**
     * An empty result leaves the stream ungrouped unless another stream's key matches nothing; it
     * simply stays alone.
     */
    private fun buildKeys(meta: DedupStreamMeta, keys: Set<DedupKey>, smartDetectPct: Int): Set<String> {
        val out = mutableSetOf<String>()
        if (DedupKey.FILENAME in keys) {
            val norm = normalizeFilename(meta.filename)
            if (norm.isNotBlank()) out.add("fn:$norm")
        }
        if (DedupKey.INFO_HASH in keys && meta.infoHash != null) {
            // Without a file index the key is the hash alone, so files in one torrent would merge.
            val suffix = meta.fileIdx?.let { ":$it" }.orEmpty()
            out.add("ih:${meta.infoHash.lowercase()}$suffix")
        }
        if (DedupKey.SMART_DETECT in keys && meta.sizeBytes != null && meta.sizeBytes > 0) {
            val rounded = geometricRound(meta.sizeBytes, smartDetectPct)
            // Adds the last 40 filename characters so equal-sized but differently named files stay
            // apart.
            val tail = if (meta.filename.length > 40) meta.filename.takeLast(40).lowercase() else meta.filename.lowercase()
            out.add("sd:$rounded:$tail")
        }
        return out
    }

    private fun selectStreams(
        streams: List<DedupStreamMeta>,
        mode: DedupMode,
        addonPriorities: Map<String, Int>,
    ): List<DedupStreamMeta> = when (mode) {
        // Each list gets its first entry on creation, so it is never empty and first() is only a
        // formal fallback.
        DedupMode.SINGLE_RESULT -> listOf(streams.maxWithOrNull(comparatorBy(addonPriorities)) ?: streams.first())
        // Streams with a null service or addon share the "unknown" bucket.
        DedupMode.PER_SERVICE -> streams.groupBy { it.service ?: "unknown" }
            .map { (_, arr) -> arr.maxWith(comparatorBy(addonPriorities)) }
        DedupMode.PER_ADDON -> streams.groupBy { it.addon ?: "unknown" }
            .map { (_, arr) -> arr.maxWith(comparatorBy(addonPriorities)) }
        DedupMode.DISABLED -> streams
    }

    /**
     * A positive result means a is better. The order of tests is: cached first, then the lower
     * priority number, then more seeders, then the earlier index. An addon missing from the map
     * ranks last. Example: with priorities {A:1, B:2}, pa=1 and pb=2 give 1, so A wins.
     */
    private fun compareStreams(a: DedupStreamMeta, b: DedupStreamMeta, addonPriorities: Map<String, Int>): Int {
        if (a.isCached != b.isCached) return if (a.isCached) 1 else -1
        val pa = addonPriorities[a.addon] ?: Int.MAX_VALUE
        val pb = addonPriorities[b.addon] ?: Int.MAX_VALUE
        if (pa != pb) return (pb - pa).coerceIn(-1, 1)
        if (a.seeders != b.seeders) return a.seeders - b.seeders
        return -(a.index - b.index).coerceIn(-1, 1) // earlier index wins ties
    }

    private fun comparatorBy(addonPriorities: Map<String, Int>): Comparator<DedupStreamMeta> =
        Comparator { a, b -> compareStreams(a, b, addonPriorities) }

    /** Pull a seeder count out of a stream name/title. Returns 0 if not found. */
    private fun parseSeeders(text: String): Int {
        // Common patterns: "👤 127", "👥 95", "Seeders: 100"
        val regex = Regex("""(?:👤|👥|seeders?:?|S:)\s*(\d[\d,.]*)""", RegexOption.IGNORE_CASE)
        // Only the first match counts.
        val m = regex.find(text)
        // Commas are removed, but a dot stays, so "1,234" gives 1234 while "1.5" fails to parse
        // and gives 0.
        return m?.groupValues?.get(1)?.replace(",", "")?.toIntOrNull() ?: 0
    }

    /** Round [bytes] to the nearest geometric step of [roundPct] percent. */
    fun geometricRound(bytes: Long, roundPct: Int = 10): Long {
        // Non-positive sizes map to 0; buildKeys never passes them.
        if (bytes <= 0) return 0
        val stepRatio = 1.0 + roundPct / 100.0
        val logRatio = kotlin.math.ln(stepRatio)
        val logBytes = kotlin.math.ln(bytes.toDouble())
        // Rounds to the nearest power of 1+pct/100. Example at 10%: 1.0e9 gives exponent 217.43,
        // rounded to 217, which is about 9.6e8. 1.02e9 gives 217.64, rounded to 218, which is
        // about 1.06e9. Nearby sizes can therefore fall into different buckets.
        val bucketExp = Math.round(logBytes / logRatio)
        return Math.round(kotlin.math.exp(bucketExp * logRatio))
    }

    /**
     * Strips only the final dot segment, then every character outside ASCII letters and digits.
     * For example, "Movie.2020.1080p.mkv" becomes "movie20201080p", and non-Latin text vanishes
     * entirely.
     */
    fun normalizeFilename(filename: String): String {
        return filename
            .lowercase()
            .replace(Regex("\\.[^.]+$"), "") // strip extension
            .replace(Regex("[^a-z0-9]"), "")
    }

    /**
     * index is the position in the input list. It maps results back to streams and breaks ranking
     * ties.
     */
    data class DedupStreamMeta(
        val index: Int,
        val infoHash: String?,
        val fileIdx: Int?,
        val filename: String,
        val sizeBytes: Long?,
        val isCached: Boolean,
        val isP2P: Boolean,
        val service: String?,
        val addon: String?,
        val seeders: Int,
    )

    enum class StreamType { CACHED, UNCHACHED, P2P }
}
