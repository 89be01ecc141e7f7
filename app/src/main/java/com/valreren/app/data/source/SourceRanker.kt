package com.valreren.app.data.source

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.ContentType
import com.valreren.app.domain.model.Stream
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [SourceRanker] scores and orders the streams offered by addons.
 *
 * Everything in this class is plain Kotlin with no I/O.
 *
 * ## Fields (what this class owns)
 * - [healthMemory] — runtime record of recently failed/successful stream URLs.
 * - [providerResponseTime] — running average response time per provider.
 * - [regexCache] — compiled user regex rules, keyed by pattern.
 */
@Singleton
class SourceRanker @Inject constructor() {

    // ── Health memory / sorting algorithm ─────────────────────────────────────

    /**
     * Lightweight in-memory health record for a single stream URL.
     *
     * Grows bounded by [maxEntries] and pruned by [ttlMs].
     */
    private data class UrlRecord(
        val failureCount: Int = 0,
        val successCount: Int = 0,
        val lastFailureMs: Long = 0L,
        val lastSuccessMs: Long = 0L
    )

    /**
     * URL-keyed health memory. Streams that recently failed move down;
     * streams that recently succeeded get a small bonus.
     */
    private val healthMemory = ConcurrentHashMap<String, UrlRecord>()

    /** Entries older than this TTL are considered stale. */
    private val ttlMs: Long = 30 * 60 * 1000L // 30 minutes

    /** Number of tracked URLs at which stale entries start being pruned. */
    private val maxEntries: Int = 200

    /** Provider response time tracking: provider name → running average in ms */
    private val providerResponseTime = ConcurrentHashMap<String, Long>()
    private val providerCallCount = ConcurrentHashMap<String, Int>()
    private val slowThresholdMs: Long = 5000
    private val verySlowThresholdMs: Long = 15000

    /** Compiled regex rules, keyed by pattern. */
    private val regexCache = ConcurrentHashMap<String, Regex>()

    /** Record a stream failure in memory. */
    fun recordFailure(url: String) {
        pruneStaleEntries()
        val now = System.currentTimeMillis()
        healthMemory.merge(url, UrlRecord(failureCount = 1, lastFailureMs = now)) { old, _ ->
            old.copy(failureCount = old.failureCount + 1, lastFailureMs = now)
        }
    }

    /** Record a stream success. */
    fun recordSuccess(url: String) {
        pruneStaleEntries()
        val now = System.currentTimeMillis()
        healthMemory.merge(url, UrlRecord(successCount = 1, lastSuccessMs = now)) { old, _ ->
            old.copy(successCount = old.successCount + 1, lastSuccessMs = now)
        }
    }

    /** Once the map reaches [maxEntries], drop entries with no activity within [ttlMs]. */
    private fun pruneStaleEntries() {
        // Nothing is pruned below maxEntries, so up to that size stale entries remain. An entry
        // survives only if its last failure or its last success is within ttlMs. A never-set
        // timestamp is 0 and always counts as stale.
        if (healthMemory.size < maxEntries) return
        val cutoff = System.currentTimeMillis() - ttlMs
        healthMemory.entries.removeIf { (_, v) ->
            v.lastFailureMs < cutoff && v.lastSuccessMs < cutoff
        }
    }

    /**
     * Score adjustment for a stream based on the health memory.
     *
     * Streams that recently failed get a negative adjustment. Never-seen
     * URLs are neutral. Recently successful streams get a modest positive
     * bonus.
     */
    private fun memoryPenalty(url: String?): Float {
        if (url.isNullOrBlank()) return 0f
        val record = healthMemory[url] ?: return 0f // never seen → neutral
        val now = System.currentTimeMillis()

        // A URL that never failed has lastFailureMs 0, so now - 0 exceeds ttlMs and recentFailures
        // is 0. Counts are all-time totals that are used only while the latest event of that kind
        // is recent.
        val recentFailures = if (now - record.lastFailureMs < ttlMs) {
            record.failureCount
        } else 0

        val recentSuccesses = if (now - record.lastSuccessMs < ttlMs) {
            record.successCount
        } else 0

        // Example: two failures within 30 minutes plus one success gives -300 + 50 = -250.
        val penalty = when {
            recentFailures >= 2 -> -300f  // repeated failures — push to bottom
            recentFailures == 1 -> -100f  // single failure — mild demotion
            else -> 0f
        }

        // Small bonus for URLs that have worked before.
        val successBonus = if (recentSuccesses > 0) 50f else 0f

        return penalty + successBonus
    }

    fun recordProviderResponseTime(providerName: String, responseTimeMs: Long) {
        // The merge lambda runs only when the provider already has an average. On the first call
        // the raw time is stored as-is, and the call count is seeded to 1 below. Example: 4000 ms
        // and then 8000 ms gives count 2 and (4000*1 + 8000) / 2 = 6000. Long division truncates
        // any remainder.
        providerResponseTime.merge(providerName, responseTimeMs) { old, new ->
            val count = providerCallCount.merge(providerName, 1) { c, _ -> c + 1 } ?: 1
            ((old * (count - 1)) + new) / count
        }
        // This runs after the merge so the first sample leaves the count at 1. Later calls already
        // have a key here, so the count is only bumped inside the lambda.
        if (!providerCallCount.containsKey(providerName)) {
            providerCallCount[providerName] = 1
        }
    }

    private fun providerTimeoutPenalty(providerName: String?): Float {
        if (providerName.isNullOrBlank()) return 0f
        val avgMs = providerResponseTime[providerName] ?: return 0f
        return when {
            avgMs > verySlowThresholdMs -> -200f
            avgMs > slowThresholdMs -> -80f
            else -> 0f
        }
    }

    // ── RankedStream ─────────────────────────────────────────────────────────

    /** A [Stream] with its ranking metadata attached. */
    @Stable
    data class RankedStream(
        val stream: Stream,
        val rankScore: Float,
        val resolutionLevel: Int,
        val facts: StreamFacts = StreamFacts(),
        val breakdown: RankBreakdown = RankBreakdown(),
        val labels: List<String> = emptyList()
    )

    /**
     * Per-dimension score breakdown for a single stream, kept alongside
     * the total [RankedStream.rankScore].
     */
    @Stable
    data class RankBreakdown(
        val reliability: Float = 0f,
        val quality: Float = 0f,
        val releaseQuality: Float = 0f,
        val compatibility: Float = 0f,
        val addonHealth: Float = 0f,
        val size: Float = 0f,
        val history: Float = 0f,
        val timeoutPenalty: Float = 0f,
        val penalties: Float = 0f
    )

    /** Per-preset weight multipliers and flat adjustments. */
    private data class Adj(
        val relBoost: Float,
        val qualBoost: Float,
        val sizeBoost: Float,
        val resAdj: Float,
        val remuxAdj: Float,
        val dvPen: Float,
        val av1Pen: Float,
        val u4kPen: Float,
        val largeAdj: Float
    )

    // ── Scalar score helpers ──────────────────────────────────────────────────

    /**
     * Resolution level:
     * - 4 = 4K / 2160p
     * - 3 = 1080p / Full HD
     * - 2 = 720p / HD
     * - 1 = 480p / SD / 360p / 240p
     * - 0 = unknown
     */
    fun resolutionLevel(title: String?): Int {
        if (title.isNullOrBlank()) return 0
        val t = title.uppercase()
        return when {
            // Checks run from highest to lowest, so a title naming both 2160 and 1080 is rated 4.
            t.contains("2160") || t.contains("4K") || t.contains("UHD") || t.contains("ULTRA HD") -> 4
            t.contains("1080") || t.contains("FHD") || t.contains("FULL HD") -> 3
            // Order matters: "HD" is a substring of UHD, FHD and FULL HD, so those must be checked
            // first. Any other title with "HD" in it, such as HDR or HDTV, is rated 720p.
            t.contains("720") || t.contains("HD") -> 2
            t.contains("480") || t.contains("SD") || t.contains("360") || t.contains("240") -> 1
            else -> 0
        }
    }

    /**
     * Under FOUR_K_ONLY, anything below 4K scores 0. Under ONE_080P_MAX, 4K scores 0 instead of
     * outranking 1080p.
     */
    private fun resolutionScoreValue(level: Int, cutoff: ResolutionCutoff): Int = when (cutoff) {
        ResolutionCutoff.FOUR_K_ONLY -> if (level >= 4) 4 else 0
        ResolutionCutoff.FOUR_K_PREFERRED -> level
        ResolutionCutoff.ONE_080P_MAX -> if (level >= 4) 0 else level.coerceAtMost(3)
        ResolutionCutoff.NO_PREFERENCE -> level
    }

    /**
     * HDR level:
     * - 4 = Dolby Vision (DV, HDR+DV, DVHE)
     * - 3 = HDR10+
     * - 2 = HDR10
     * - 1 = generic HDR
     * - 0 = SDR / unknown
     */
    fun hdrScore(title: String?): Int {
        if (title.isNullOrBlank()) return 0
        // Normalize separators so "DOLBY.VISION", "DV.HDR10", "dv_hdr" all match.
        val u = title.uppercase()
            .replace('.', ' ')
            .replace('_', ' ')
            .replace('-', ' ')
        return when {
            // The " $u " padding makes DV match only as a whole token, and it counts as Dolby
            // Vision only when HDR or VISION also appears. DVHE counts on its own. Dots were
            // already turned into spaces above, so the extra replace changes nothing.
            u.contains("DOLBY VISION") || u.replace('.', ' ').contains("DVHE") ||
                    (" $u ".contains(" DV ") && (u.contains("HDR") || u.contains("VISION"))) -> 4
            u.contains("HDR10+") || u.contains("HDR10PLUS") -> 3
            u.contains("HDR10") -> 2
            u.contains("HDR") -> 1
            else -> 0
        }
    }

    /**
     * Audio quality score:
     * - 5 = Atmos
     * - 4 = TrueHD
     * - 3 = DTS
     * - 2 = 5.1 / DD5 / AC3 / EAC3
     * - 1 = stereo / 2.0 / AAC
     * - 0 = unknown
     */
    fun audioScore(title: String?): Int {
        if (title.isNullOrBlank()) return 0
        val u = title.uppercase()
        val hasAtmos = u.contains("ATMOS")
        val hasTrueHd = u.contains("TRUEHD") || u.contains("TRUE HD")
        val hasDts = u.contains("DTS")
        val has51 = u.contains("5.1") || u.contains("5_1") ||
                u.contains("DD5") || u.contains("AC3") || u.contains("EAC3")
        val hasStereo = u.contains("STEREO") || u.contains("2.0") || u.contains("2_0") || u.contains("AAC")

        return when {
            // Atmos scores 5 whether or not TrueHD is present. The combined check only makes that
            // case explicit.
            hasAtmos && hasTrueHd -> 5
            hasAtmos -> 5
            hasTrueHd -> 4
            hasDts -> 3
            has51 -> 2
            hasStereo -> 1
            else -> 0
        }
    }

    /**
     * File size appropriateness score (0.0..1.0):
     * Rewards sizes in the ideal range for movies or episodes and penalises
     * very large or very small files. Unknown size scores 0.5.
     */
    fun sizeScore(sizeBytes: Long?, isEpisode: Boolean = false): Float {
        // A null, zero or negative size means unknown and scores the midpoint 0.5.
        if (sizeBytes == null || sizeBytes <= 0) return 0.5f

        // The bytes are read as GiB. Example: 4_294_967_296 bytes is 4.0, which is ideal for a
        // movie.
        val gb = sizeBytes.toDouble() / (1024 * 1024 * 1024)

        val idealMin = if (isEpisode) 0.8 else 3.0   // GB
        val idealMax = if (isEpisode) 3.0 else 8.0   // GB

        // Ranges are tested in order, so boundary values take the first match. Example: an 8.0 GB
        // movie scores 1.0, not 0.7, and a 5 GB episode falls in 3..6 and scores 0.7. Sizes under
        // 0.1 GB fall to else.
        return when {
            gb in idealMin..idealMax -> 1.0f
            gb in 0.3..<idealMin -> 0.85f
            gb in idealMax..(idealMax * 2.0) -> 0.7f
            gb in 0.1..<0.3 -> 0.4f
            gb in (idealMax * 2.0)..30.0 -> 0.3f
            gb > 30.0 -> 0.1f
            else -> 0.2f
        }
    }

    /**
     * Codec compatibility score:
     * - 1 = AV1 (heavy, not all devices decode)
     * - 2 = HEVC / x265 / H.265 (good balance)
     * - 3 = H.264 / AVC / x264 (most compatible)
     */
    fun codecCompatibilityScore(title: String?): Int {
        // A blank title scores 1, the same as AV1 or an unknown codec.
        if (title.isNullOrBlank()) return 1
        val u = title.uppercase()
        return when {
            // AV1 is checked first, so a title naming AV1 and another codec scores 1.
            u.contains("AV1") -> 1
            u.contains("HEVC") || u.contains("H.265") || u.contains("H265") || u.contains("X265") -> 2
            u.contains("H.264") || u.contains("H264") || u.contains("X264") || u.contains("AVC") -> 3
            else -> 1 // unknown codec scores like AV1
        }
    }

    /**
     * Release quality hint:
     * - 7 = REMUX
     * - 6 = BDRIP / BluRay / BRRIP / BDMV
     * - 5 = WEB-DL / WEBRIP
     * - 4 = HDRip / HDTV
     * - 3 = DVD / DVDRip
     * - 0 = unknown / other
     * - -5 = cam/ts/telecine indicators
     */
    fun releaseQualityScore(title: String?): Int {
        if (title.isNullOrBlank()) return 0
        val n = norm(title)
        return when {
            any(n, "REMUX", "BDREMUX") -> 7
            any(n, "BLURAY", "BDRIP", "BRRIP", "BDMV") -> 6
            any(n, "WEB DL", "WEBDL", "WEBRIP", "WEB") -> 5
            any(n, "HDRIP", "HDTV") -> 4
            any(n, "DVDRIP", "DVD") -> 3
            // This works on whole tokens, so "TS" and "TC" match only as standalone words, never
            // inside a title word.
            any(n, "HD CAM", "HDCAM", "CAM", "CAMRIP", "TELESYNC", "TS", "TELECINE", "TC") -> -5
            else -> 0
        }
    }

    /** Unsafe-quality penalty for known-poor source markers. */
    fun unsafeQualityPenalty(title: String?): Float {
        if (title.isNullOrBlank()) return 0f
        val u = norm(title)
        return when {
            any(u, "CAM", "CAMRIP", "TS", "TELESYNC", "TC", "TELECINE") -> -400f
            any(u, "SCREENER", "DVDSCR", "HDCAM") -> -250f
            // Only this check uses the raw uppercased title, so UNKNOWN matches anywhere in it,
            // even inside a longer word.
            title.uppercase().contains("UNKNOWN") -> -50f
            else -> 0f
        }
    }

    // ── Composite scorer ─────────────────────────────────────────────────────

    /**
     * Deduplicates [streams], scores each one for availability, quality,
     * release type, codec, addon health, size, history and user filters,
     * applies the sort preset and content type adjustments, and returns
     * them best-first. Streams scoring -5000 or less are dropped and the
     * user's result caps are applied.
     */
    fun rankStreams(
        streams: List<Stream>,
        addonHealth: Map<String, Float>,
        userPreferences: SourcePreferences
    ): List<RankedStream> {
        if (streams.isEmpty()) return emptyList()
        val dedupConfig = StreamDeduplicator.DedupConfig(
            enabled = true,
            keys = setOf(
                StreamDeduplicator.DedupKey.INFO_HASH,
                StreamDeduplicator.DedupKey.SMART_DETECT
            ),
            multiGroupBehaviour = StreamDeduplicator.MultiGroupBehaviour.AGGRESSIVE,
            p2pMode = StreamDeduplicator.DedupMode.SINGLE_RESULT,
            cachedMode = StreamDeduplicator.DedupMode.PER_ADDON,
            uncachedMode = StreamDeduplicator.DedupMode.PER_ADDON
        )
        // Priorities follow the order in which each addon first appears in the input, with 0 for
        // the first. Streams with neither an addonName nor an addonId get no entry.
        val addonPriorities = streams.mapNotNull { (it.addonName ?: it.addonId) }
            .distinct()
            .mapIndexed { index, name -> name to index }
            .toMap()
        val deduped = StreamDeduplicator.deduplicate(
            streams = streams,
            config = dedupConfig,
            addonPriorities = addonPriorities,
            useSmartDetect = false
        )
        val caps = userPreferences.deviceCapabilities
        val isEpisode = userPreferences.isEpisode
        // BALANCED and CACHE_FIRST are remapped here, so preset is never either of them below.
        // Their branches further down only keep the when exhaustive.
        val preset = when (userPreferences.sortPreset) {
            SortPreset.BALANCED    -> SortPreset.RECOMMENDED
            SortPreset.CACHE_FIRST -> SortPreset.SPEED_FIRST
            else                   -> userPreferences.sortPreset
        }

        val ranked = deduped.map { stream ->
            val t = listOfNotNull(stream.name, stream.title, stream.description).joinToString(" ")
            val facts = StreamFactExtractor.extract(stream)
            val res = facts.resolution.level
            val hdr = hdrScoreFromFacts(facts)
            val aud = audioScoreFromFacts(facts)
            val rel = qualityRankFromFacts(facts)
            val codec = codecFromFacts(facts)
            val addonKey = stream.addonId ?: stream.addonName
            val health = healthScore(addonKey, addonHealth)
            val sz = sizeScore(stream.behaviorHints?.videoSize, isEpisode)

            // Availability: debrid-cached = max (instant), already-resolved URL = high
            // (no extra round-trip), has any URL = medium, no URL = lowest.
            val availScore = when {
                // The 800 bonus needs both the preference and the cached flag. Otherwise a cached
                // stream scores by its URLs like any other.
                userPreferences.preferDebridCached && stream.isDebridCached -> 800f
                stream.resolvedUrl.isNullOrBlank().not() -> 500f
                stream.debridUrl.isNullOrBlank().not() -> 500f
                stream.url.isNullOrBlank().not() -> 200f
                else -> 0f
            }

            // Example: 1080p (3), HDR10 (2) and DTS (3) give 180 + 30 + 24 = 234 before the
            // preset's qualBoost.
            val qualScore = res.coerceIn(0, 4) * 60f + hdr * 15f + aud * 8f
            val relScore = rel * 30f
            val codecScore = codec * 20f
            // Health runs from 0 to 1 in addonHealth. An addon that is unknown or has no key gets
            // 0.5, which is 60 points.
            val healthScore = health * 120f

            // The URL used for health memory is the first non-null of resolvedUrl, debridUrl and
            // url. A success recorded under one form does not match another.
            val historyScore = memoryPenalty(stream.resolvedUrl ?: stream.debridUrl ?: stream.url)
            val timeoutScore = providerTimeoutPenalty(stream.addonName ?: stream.addonId)

            val unsafePenalty = unsafeQualityPenalty(t)
            val customScore = customFilterScore(t, stream, hdr, codec, userPreferences)
            val dimensionScore = dimensionFilterScore(facts, userPreferences)

            // ── Per-preset weight multipliers ──────────────────────────────────
            //
            // Each preset adjusts how much resolution, HDR, codec and size
            // contribute to the total score.
            //
            // Example: SPEED_FIRST doubles availability and penalises
            // uncached streams heavily.
            //
            // Example: QUALITY_FIRST softens availability so uncached 4K
            // can still rank well.
            val adj = when (preset) {
                SortPreset.RECOMMENDED -> {
                    val resAdj = when (res) {
                        1 -> -50f
                        2 -> 100f
                        3 -> 200f
                        // Uncached 4K gets this -300 and also u4kPen's -250, for -550 in total.
                        4 -> if (stream.isDebridCached) 50f else -300f
                        else -> 0f
                    }
                    val remuxAdj = when {
                        rel >= 7 && stream.isDebridCached && caps.supportsHevcHardware -> 50f
                        rel >= 7 && stream.isDebridCached -> -30f
                        rel >= 7 -> -250f
                        else -> 0f
                    }
                    val dvPen = if (hdr >= 4 && !caps.supportsDolbyVision) -200f else 0f
                    val av1Pen = if (!caps.supportsAv1Hardware && (codec <= 1 || t.uppercase().contains("AV1"))) -250f else 0f
                    val lowPowerAdj = if (caps.isLowPowerDevice && codec == 2) -90f else 0f
                    val u4kPen = if (res >= 4 && !stream.isDebridCached) -250f else 0f
                    // 26_843_545_600 bytes is 25 GiB. Only files above that get the -100.
                    val largeAdj = if ((stream.behaviorHints?.videoSize ?: 0L) > 26_843_545_600L) -100f else 0f
                    Adj(1.0f, 0.7f, 1.0f,
                        resAdj + lowPowerAdj, remuxAdj, dvPen, av1Pen, u4kPen, largeAdj
                    )
                }

                SortPreset.QUALITY_FIRST -> {
                    val resAdj = when (res) {
                        1 -> -100f
                        2 -> 50f
                        3 -> 150f
                        4 -> if (stream.isDebridCached) 300f else 50f
                        else -> 0f
                    }
                    val remuxAdj = when {
                        rel >= 7 && stream.isDebridCached -> 200f
                        rel >= 7 -> -100f
                        else -> 0f
                    }
                    val dvPen = when {
                        hdr >= 4 && caps.supportsDolbyVision -> 150f
                        hdr >= 4 && !caps.supportsDolbyVision -> -250f
                        hdr >= 2 && caps.supportsHdr10 -> 80f
                        else -> 0f
                    }
                    val av1Pen = if (!caps.supportsAv1Hardware && (codec <= 1 || t.uppercase().contains("AV1"))) -300f else 0f
                    val lowPowerAdj = if (caps.isLowPowerDevice && codec == 2) -90f else 0f
                    val u4kPen = if (res >= 4 && !stream.isDebridCached) -150f else 0f
                    Adj(0.9f, 1.4f, 0.6f,
                        resAdj + lowPowerAdj, remuxAdj, dvPen, av1Pen, u4kPen, 0f
                    )
                }

                SortPreset.SPEED_FIRST -> {
                    val resAdj = when (res) {
                        1 -> 50f
                        2 -> 200f
                        3 -> 150f
                        4 -> -400f
                        else -> 0f
                    }
                    val remuxAdj = if (rel >= 7) -300f else 0f
                    val dvPen = when {
                        hdr >= 4 && !caps.supportsDolbyVision -> -200f
                        hdr >= 4 -> -100f
                        else -> 0f
                    }
                    val av1Pen = if (!caps.supportsAv1Hardware && (codec <= 1 || t.uppercase().contains("AV1"))) -300f else 0f
                    val lowPowerAdj = if (caps.isLowPowerDevice && codec == 2) -120f else 0f
                    // Unlike the other presets, this penalises every uncached stream, whatever its
                    // resolution.
                    val u4kPen = if (!stream.isDebridCached) -350f else 0f
                    // 10_737_418_240 bytes is 10 GiB, a much lower ceiling than RECOMMENDED's 25
                    // GiB.
                    val largeAdj = if ((stream.behaviorHints?.videoSize ?: 0L) > 10_737_418_240L) -200f else 0f
                    val lowPowerAvcBonus = if (caps.isLowPowerDevice && codec >= 3) 120f else 0f
                    Adj(2.0f, 0.4f, 1.8f,
                        resAdj + lowPowerAvcBonus + lowPowerAdj, remuxAdj, dvPen, av1Pen, u4kPen, largeAdj
                    )
                }

                SortPreset.CACHE_FIRST -> Adj(1.0f, 0.7f, 1.0f,
                    0f, 0f, 0f, 0f, 0f, 0f
                )

                SortPreset.BALANCED -> Adj(1.0f, 0.7f, 1.0f,
                    0f, 0f, 0f, 0f, 0f, 0f
                )
            }

            // ── Content type modifiers ────────────────────────────────────────
            //
            // These modifiers apply ON TOP of the preset modifiers above.
            val contentAdj = when (userPreferences.contentType) {
                // The SERIES changes multiply or add to the preset's values. Example:
                // RECOMMENDED's relBoost 1.0 becomes 1.35, and an uncached 4K u4kPen of -250
                // becomes -350.
                ContentType.SERIES -> adj.copy(
                    relBoost  = adj.relBoost * 1.35f,   // availability weighs more
                    sizeBoost = adj.sizeBoost * 1.8f,   // size weighs more
                    qualBoost = adj.qualBoost * 0.55f,  // quality weighs less
                    u4kPen    = adj.u4kPen - 100f,      // heavier 4K penalty
                    largeAdj  = adj.largeAdj - 100f     // heavier size penalty
                )
                // For ANIME, the AV1, uncached 4K and DV adjustments are zeroed whatever the
                // preset set.
                ContentType.ANIME -> adj.copy(
                    relBoost  = adj.relBoost * 1.15f,
                    qualBoost = adj.qualBoost * 1.05f,
                    sizeBoost = adj.sizeBoost * 0.85f,
                    av1Pen    = 0f,    // no AV1 penalty
                    u4kPen    = 0f,    // no uncached penalty
                    dvPen     = 0f     // no HDR/DV adjustment
                )
                ContentType.MOVIE -> adj
            }

            // Example: a 5 GiB movie scores sz 1.0, times 40 in AUTO mode, times sizeBoost 1.0
            // under RECOMMENDED, giving 40.
            val sizeScore = sz * when (userPreferences.qualityMode) {
                QualityMode.BEST -> 15f      // size barely matters for quality priority
                QualityMode.AUTO -> 40f      // balanced size weighting
                QualityMode.FASTEST -> 70f   // size matters a lot for speed
            }

            // Multiplication binds tighter, so this reads availScore*relBoost +
            // qualScore*qualBoost + sizeScore*sizeBoost, plus every other term unweighted.
            val total = availScore *
                contentAdj.relBoost + qualScore *
                contentAdj.qualBoost + relScore +
                codecScore + healthScore +
                sizeScore *
                contentAdj.sizeBoost + historyScore +
                timeoutScore + unsafePenalty + customScore + dimensionScore +
                contentAdj.resAdj + contentAdj.remuxAdj +
                contentAdj.dvPen + contentAdj.av1Pen + contentAdj.u4kPen +
                contentAdj.largeAdj

            // Only the negative parts of the custom and dimension scores count as penalties.
            // Preferred-tag or regex boosts never reduce this value.
            val penalties = unsafePenalty + customScore.coerceAtMost(0f) + dimensionScore.coerceAtMost(0f)

            RankedStream(
                stream = stream,
                rankScore = total,
                resolutionLevel = res,
                facts = facts,
                breakdown = RankBreakdown(
                    reliability = availScore,
                    quality = qualScore,
                    releaseQuality = relScore,
                    compatibility = codecScore,
                    addonHealth = healthScore,
                    size = sizeScore,
                    history = historyScore,
                    timeoutPenalty = timeoutScore,
                    penalties = penalties
                ),
                labels = buildLabels(stream, res, hdr, aud, rel, codec, health, penalties, timeoutScore)
            )
        }.sortedByDescending { it.rankScore }

        // The list is sorted before filtering and capping, so the caps keep the best-scoring
        // streams. Any stream whose total is -5000 or lower is dropped.
        return ranked.filter { it.rankScore > -5000f }.let { applyDimensionCaps(it, userPreferences) }
    }

    /** HDR level from parsed visual tags, on the same scale as [hdrScore]. */
    private fun hdrScoreFromFacts(facts: StreamFacts): Int =
        when {
            StreamVisualTag.HDR_DV in facts.visualTags -> 4
            StreamVisualTag.DV_ONLY in facts.visualTags -> 4
            StreamVisualTag.HDR10_PLUS in facts.visualTags -> 3
            StreamVisualTag.HDR10 in facts.visualTags -> 2
            StreamVisualTag.HDR_ONLY in facts.visualTags -> 1
            StreamVisualTag.HDR in facts.visualTags -> 1
            else -> 0
        }

    private fun audioScoreFromFacts(facts: StreamFacts): Int =
        when {
            // The first two branches both give 5, so Atmos ranks 5 with or without TrueHD. DTS:X
            // is raised to TrueHD's level.
            StreamAudioTag.ATMOS in facts.audioTags && StreamAudioTag.TRUEHD in facts.audioTags -> 5
            StreamAudioTag.ATMOS in facts.audioTags -> 5
            StreamAudioTag.TRUEHD in facts.audioTags -> 4
            StreamAudioTag.DTS_X in facts.audioTags -> 4
            StreamAudioTag.DTS in facts.audioTags || StreamAudioTag.DTS_HD in facts.audioTags ||
                StreamAudioTag.DTS_HD_MA in facts.audioTags || StreamAudioTag.DTS_ES in facts.audioTags -> 3
            StreamAudioChannel.CH_5_1 in facts.audioChannels || StreamAudioChannel.CH_7_1 in facts.audioChannels -> 2
            StreamAudioChannel.CH_2_0 in facts.audioChannels -> 1
            else -> 0
        }

    private fun qualityRankFromFacts(facts: StreamFacts): Int =
        facts.quality.rank

    private fun codecFromFacts(facts: StreamFacts): Int =
        when (facts.encode) {
            StreamEncode.AV1 -> 1
            StreamEncode.HEVC -> 2
            StreamEncode.AVC -> 3
            // XviD and DivX share AV1's rank of 1, so they hit the same no-AV1-hardware penalties.
            // UNKNOWN ranks 2 here, while codecCompatibilityScore gives unknown codecs 1.
            StreamEncode.XVID, StreamEncode.DIVX -> 1
            StreamEncode.UNKNOWN -> 2
        }

    private fun dimensionFilterScore(facts: StreamFacts, prefs: SourcePreferences): Float {
        // Hard filters return at the first miss, so at most one penalty applies. Example: a stream
        // failing both minResolution and language gets -10000, not -12000.
        prefs.minResolution?.let { minRes ->
            if (facts.resolution.level < minRes.level) return -10_000f
        }
        prefs.minQuality?.let { minQuality ->
            if (facts.quality.rank < minQuality.rank) return -10_000f
        }
        // For required tags, one match from the set is enough, not all of them.
        if (prefs.requiredVisualTags.isNotEmpty() && facts.visualTags.none { it in prefs.requiredVisualTags }) return -10_000f
        if (prefs.excludedVisualTags.isNotEmpty() && facts.visualTags.any { it in prefs.excludedVisualTags }) return -10_000f
        // Audio, channel and language misses cost less than the -10000 checks.
        if (prefs.requiredAudioTags.isNotEmpty() && facts.audioTags.none { it in prefs.requiredAudioTags }) return -5_000f
        if (prefs.excludedAudioTags.isNotEmpty() && facts.audioTags.any { it in prefs.excludedAudioTags }) return -5_000f
        prefs.minAudioChannels?.let { minCh ->
            // StreamAudioChannel lists the layouts from most channels down, so a layout at or
            // before the minimum meets it: 7.1 meets a 5.1 minimum.
            if (facts.audioChannels.none { it.ordinal <= minCh.ordinal }) return -3_000f
        }
        prefs.requiredEncode?.let { req ->
            if (facts.encode != req) return -10_000f
        }
        if (prefs.excludedEncodes.isNotEmpty() && facts.encode in prefs.excludedEncodes) return -10_000f
        if (prefs.requiredLanguages.isNotEmpty() && facts.languages.none { it in prefs.requiredLanguages }) return -2_000f
        return 0f
    }

    private fun applyDimensionCaps(
        ranked: List<RankedStream>,
        prefs: SourcePreferences
    ): List<RankedStream> {
        // A cap of zero or less means no limit. When all three are unset the sorted list is
        // returned unchanged.
        if (prefs.maxResults <= 0 && prefs.maxPerResolution <= 0 && prefs.maxPerQuality <= 0) return ranked
        val out = mutableListOf<RankedStream>()
        val kept = mutableMapOf<Int, Int>()
        val keptQuality = mutableMapOf<Int, Int>()
        for (r in ranked) {
            // Once maxResults is reached the loop stops. Streams skipped by a per-resolution or
            // per-quality cap do not use up a result slot.
            if (prefs.maxResults > 0 && out.size >= prefs.maxResults) break
            if (prefs.maxPerResolution > 0) {
                val useCount = kept[r.resolutionLevel] ?: 0
                if (useCount >= prefs.maxPerResolution) continue
            }
            if (prefs.maxPerQuality > 0) {
                val q = r.facts.quality.rank
                val useCount = keptQuality[q] ?: 0
                if (useCount >= prefs.maxPerQuality) continue
            }
            // Both counters are bumped only for kept streams, so a stream rejected by one cap does
            // not consume the other cap's quota.
            kept[r.resolutionLevel] = (kept[r.resolutionLevel] ?: 0) + 1
            keptQuality[r.facts.quality.rank] = (keptQuality[r.facts.quality.rank] ?: 0) + 1
            out += r
        }
        return out
    }

    /**
     * Score from the user's tag, release group, size, device toggle and
     * regex filters. Any hard filter miss returns -10000.
     */
    private fun customFilterScore(text: String, stream: Stream, hdrScore: Int, av1Codec: Int, prefs: SourcePreferences): Float {
        fun normalizedSet(values: Set<String>): List<String> =
            values.mapNotNull { it.trim().takeIf { item -> item.isNotEmpty() }?.let { item -> norm(item).trim() } }
        val normalized = norm(text)
        val required = normalizedSet(prefs.requiredTags)
        val preferred = normalizedSet(prefs.preferredTags)
        val excluded = normalizedSet(prefs.excludedTags)
        val preferredGroups = normalizedSet(prefs.preferredReleaseGroups)
        val excludedGroups = normalizedSet(prefs.excludedReleaseGroups)

        // Tags match whole tokens of the space-padded normalized text (the excluded TS is not the
        // TS of DTS). Release groups use the group token match.
        val missingRequired = required.any { !normalized.contains(" $it ") }
        val hasExcluded = excluded.any { normalized.contains(" $it ") }
        val hasExcludedGroup = excludedGroups.any { releaseGroupMatches(normalized, it) }

        val sizeBytes = stream.behaviorHints?.videoSize?.toDouble()
        val sizeGb = sizeBytes?.let { it / (1024.0 * 1024.0 * 1024.0) }
        val belowMin = prefs.minSizeGb?.let { sizeGb != null && sizeGb < it } == true
        val aboveMax = prefs.maxSizeGb?.let { sizeGb != null && sizeGb > it } == true

        val excludeDv = prefs.excludeDolbyVision && hdrScore >= 4
        val excludeHdr = prefs.excludeHdr && hdrScore > 0
        // AV1 is excluded only when the codec rank is 1 and AV1 appears as a separate token. An
        // XviD or DivX stream also has rank 1 but does not match.
        val excludeAv1 = prefs.excludeAv1 && av1Codec <= 1 && normalized.contains(" AV1 ")

        if (missingRequired || hasExcluded || hasExcludedGroup || belowMin || aboveMax || excludeDv || excludeHdr || excludeAv1) {
            return -10_000f
        }

        val regexPenalty = applyRegexRules(normalized, prefs.regexRules)
        // A failed regex REQUIRE or EXCLUDE is treated like the other hard filters. Preferred tags
        // and groups cannot offset it.
        if (regexPenalty <= -10_000f) return -10_000f

        val preferredMatches = preferred.count { normalized.contains(" $it ") }
        val preferredBoost = preferredMatches * 90f
        val groupBoost = preferredGroups.count { releaseGroupMatches(normalized, it) } * 140f

        return preferredBoost + groupBoost + regexPenalty
    }

    private fun applyRegexRules(normalizedText: String, rules: List<RegExStreamRule>): Float {
        if (rules.isEmpty()) return 0f
        var boost = 0f
        // Higher priority runs first, and REQUIRE or EXCLUDE return at the first miss or hit. So
        // the boosts and penalties from lower-priority rules only count when no hard rule fires.
        val ordered = rules.sortedByDescending { it.priority }
        for (rule in ordered) {
            // Invalid patterns are skipped.
            val regex = regexCache[rule.pattern] ?: try {
                Regex(rule.pattern, RegexOption.IGNORE_CASE).also { regexCache[rule.pattern] = it }
            } catch (e: Exception) {
                continue
            }
            val matches = regex.containsMatchIn(normalizedText)
            when (rule.action) {
                RegExStreamRule.RuleAction.REQUIRE -> if (!matches) return -10_000f
                RegExStreamRule.RuleAction.EXCLUDE -> if (matches) return -10_000f
                RegExStreamRule.RuleAction.BOOST -> if (matches) boost += 200f
                RegExStreamRule.RuleAction.PENALIZE -> if (matches) boost -= 200f
            }
        }
        return boost
    }

    private fun releaseGroupMatches(normalizedTitle: String, normalizedGroup: String): Boolean {
        if (normalizedGroup.isBlank()) return false
        // The normalized title is padded with a trailing space, so the endsWith check needs trim.
        // The contains check already covers a group at the very end.
        return normalizedTitle.contains(" $normalizedGroup ") || normalizedTitle.trim().endsWith(" $normalizedGroup")
    }

    fun healthScore(addonName: String?, healthMap: Map<String, Float>): Float {
        // An addon that is blank or has no entry is neutral at 0.5, between the 0.25 and 0.8 label
        // thresholds.
        if (addonName.isNullOrBlank()) return 0.5f
        // Fall back to neutral score if the addon hasn't been tested yet.
        return healthMap[addonName] ?: 0.5f
    }

    private fun buildLabels(
        stream: Stream,
        resolutionScore: Int,
        hdrScoreVal: Int,
        audioScoreVal: Int,
        releaseScoreValue: Int,
        av1Penalty: Int,
        health: Float,
        penalty: Float,
        providerPenalty: Float
    ): List<String> = buildList {
        if (stream.isDebridCached) add("cached")
        when (releaseScoreValue) {
            7 -> add("REMUX")
            6 -> add("Blu-ray")
            5 -> add("WEB")
            4 -> add("HDTV")
            3 -> add("DVD")
        }
        when (resolutionScore) {
            4 -> add("4K")
            3 -> add("1080p")
            2 -> add("720p")
            1 -> add("SD")
        }
        if (hdrScoreVal > 0) add("HDR")
        if (audioScoreVal >= 5) add("Atmos") else if (audioScoreVal >= 2) add("5.1")
        // The av1Penalty parameter receives the codec rank from codecFromFacts: 3 means AVC and 2
        // means HEVC or an unknown encode.
        if (av1Penalty >= 3) add("H.264") else if (av1Penalty == 2) add("modern codec")
        if (health >= 0.8f) add("reliable addon") else if (health <= 0.25f) add("unhealthy addon")
        // A timeout score of -200 is labelled slow and -80 sluggish. The thresholds sit between
        // those two values.
        if (providerPenalty < -100f) add("slow addon") else if (providerPenalty < 0f) add("sluggish")
        if (penalty < 0f) add("low-quality flag")
    }

    // ── Helpers ──────────────────────────────────────────────────────────────────

    /**
     * Uppercase + normalize separators (. _ - → space) + collapse whitespace.
     *
     * Padded with spaces so that "BLURAY" in "MOVIE.BLURAY.2024" matches the
     * " BLURAY " pattern as a whole token.
     */
    private fun norm(title: String): String {
        val u = title.uppercase()
            .replace('.', ' ')
            .replace('_', ' ')
            .replace('-', ' ')
        // The leading and trailing spaces let any() test " TAG " and still match tokens at either
        // end. Example: "Movie.BluRay-2024" becomes " MOVIE BLURAY 2024 ".
        return " ${u.replace(Regex("\\s+"), " ")} "
    }

    /**
     * True iff the normalized title contains at least one of the provided tags
     * as a whole token.
     */
    private fun any(normalized: String, vararg tags: String): Boolean {
        for (tag in tags) {
            val n = tag.uppercase()
            if (normalized.contains(" $n ")) return true
        }
        return false
    }
}
