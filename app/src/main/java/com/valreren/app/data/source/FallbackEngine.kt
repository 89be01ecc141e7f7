package com.valreren.app.data.source

import com.valreren.app.domain.model.Stream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Picks the next stream to try after a playback failure.
 *
 * ## Fallback cascade
 *
 * 1. Network failure: retry the failed stream up to [MAX_RETRIES_PER_URL] times per URL
 * 2. Debrid-cached stream at the same resolution tier
 * 3. Debrid-cached stream at any resolution
 * 4. Free stream at the same resolution tier
 * 5. Free stream at any resolution
 * 6. Otherwise exhausted
 *
 * Budget cap: maximum [MAX_TOTAL_ATTEMPTS] attempted URLs.
 *
 * The only internal state is the per-URL retry count in [attemptCounts].
 */
@Singleton
class FallbackEngine @Inject constructor() {

    // Retry counts keyed by the failed stream's first playback URL.
    private val attemptCounts = mutableMapOf<String, Int>()

    /**
     * Derive the next stream to try after [failedStream] fails.
     * [reason] influences behavior: network errors retry the same stream;
     * codec/DRM errors exclude the failed stream from the search.
     * Streams with a URL in [attemptedUrls] are never chosen.
     */
    fun getFallbackStream(
        failedStream: SourceRanker.RankedStream?,
        allRankedStreams: List<SourceRanker.RankedStream>,
        attemptedUrls: Set<String>,
        reason: FailureReason = FailureReason.UNKNOWN
    ): FallbackResult {

        // Step 0: No streams available at all
        if (allRankedStreams.isEmpty()) {
            // Checked first so an empty list is exhausted even when a retry would otherwise apply.
            return FallbackResult.exhausted("No streams available.")
        }

        val totalAttempted = attemptedUrls.size
        // Can go negative when attemptedUrls holds URLs that are not in the current list.
        val remainingTotal = allRankedStreams.size - attemptedUrls.size

        // Step 0b: Budget exhausted
        if (totalAttempted >= MAX_TOTAL_ATTEMPTS) {
            // The budget counts distinct attempted URLs from the caller, not retries in
            // attemptCounts, so same-URL retries do not use it up.
            return FallbackResult.exhausted(
                "Exhausted after $MAX_TOTAL_ATTEMPTS attempts. Try a different addon or check your debrid service."
            )
        }

        // Step 0c: Network error → retry same URL before skipping
        if (reason == FailureReason.NETWORK_TRANSIENT && failedStream != null) {
            // A stream with no non-blank URL shares the key "", so all such streams share one
            // retry count.
            val urlKey = playbackUrls(failedStream.stream).firstOrNull() ?: ""
            val count = attemptCounts[urlKey] ?: 0
            // With MAX_RETRIES_PER_URL = 2, the third network failure on a URL falls through to
            // the cascade below.
            if (count < MAX_RETRIES_PER_URL) {
                attemptCounts[urlKey] = count + 1
                // A retry returns failedStream even if its URL is already in attemptedUrls;
                // remainingAfterThis is not reduced because no new URL is used.
                return FallbackResult(
                    stream = failedStream,
                    attemptNumber = totalAttempted + 1,
                    totalAttempted = totalAttempted + 1,
                    remainingAfterThis = allRankedStreams.size - attemptedUrls.size,
                    message = "Retrying (attempt ${count + 1} of $MAX_RETRIES_PER_URL): ${failedStream.stream.title ?: "unknown"}",
                    reason = reason
                )
            }
        }

        // Determine resolution to match for "same tier" search
        val referenceResolution = failedStream?.resolutionLevel ?: 4
        // Skip the specific failed stream instance when it failed for codec/DRM.
        val excludeCurrentSource = (reason == FailureReason.CODEC_INCOMPATIBLE || reason == FailureReason.DRM_RESTRICTED)

        // Step 1: Same-tier debrid
        val sameTierDebrid = findNextStream(
            rankedStreams = allRankedStreams,
            attemptedUrls = attemptedUrls,
            failedStream = failedStream,
            minResolution = referenceResolution,
            maxResolution = referenceResolution,
            preferDebridCached = true,
            excludeCurrentSource = excludeCurrentSource
        )
        // Each step returns its first match in list order, so ranking order decides ties within a
        // tier.
        if (sameTierDebrid != null) {
            return success(
                sameTierDebrid, totalAttempted, remainingTotal,
                "Trying debrid source: ${sameTierDebrid.stream.title ?: "?"}"
            )
        }

        // Step 2: Any debrid at any resolution
        val anyDebrid = findNextStream(
            rankedStreams = allRankedStreams,
            attemptedUrls = attemptedUrls,
            failedStream = failedStream,
            minResolution = 1,
            maxResolution = 4,
            preferDebridCached = true,
            excludeCurrentSource = excludeCurrentSource
        )
        if (anyDebrid != null) {
            return success(
                anyDebrid, totalAttempted, remainingTotal,
                "Trying debrid source (any resolution): ${anyDebrid.stream.title ?: "?"}"
            )
        }

        // Step 3: Same-tier free
        val sameTierFree = findNextStream(
            rankedStreams = allRankedStreams,
            attemptedUrls = attemptedUrls,
            failedStream = failedStream,
            minResolution = referenceResolution,
            maxResolution = referenceResolution,
            preferDebridCached = false,
            excludeCurrentSource = excludeCurrentSource
        )
        if (sameTierFree != null) {
            return success(
                sameTierFree, totalAttempted, remainingTotal,
                "Trying free source: ${sameTierFree.stream.title ?: "?"}"
            )
        }

        // Step 4: Any free at any resolution
        val anyFree = findNextStream(
            rankedStreams = allRankedStreams,
            attemptedUrls = attemptedUrls,
            failedStream = failedStream,
            minResolution = 1,
            maxResolution = 4,
            preferDebridCached = false,
            excludeCurrentSource = excludeCurrentSource
        )
        if (anyFree != null) {
            return success(
                anyFree, totalAttempted, remainingTotal,
                "Trying free source (any resolution): ${anyFree.stream.title ?: "?"}"
            )
        }

        // Step 5: Exhausted
        return FallbackResult.exhausted(
            "No playable sources found after $totalAttempted attempts. Try a different addon or check your debrid service."
        )
    }

    // ── Private helpers ──────────────────────────────────────────────────────

    private fun findNextStream(
        rankedStreams: List<SourceRanker.RankedStream>,
        attemptedUrls: Set<String>,
        failedStream: SourceRanker.RankedStream?,
        minResolution: Int,
        maxResolution: Int,
        preferDebridCached: Boolean,
        excludeCurrentSource: Boolean = false
    ): SourceRanker.RankedStream? {
        // Relies on the input already being ranked best first.
        return rankedStreams.firstOrNull { ranked ->
            if (excludeCurrentSource && failedStream != null && ranked == failedStream) return@firstOrNull false
            val resOk = ranked.resolutionLevel in minResolution..maxResolution
            // Despite the name this is a strict filter: the debrid steps see only cached streams
            // and the free steps only uncached ones.
            val debridOk = if (preferDebridCached) {
                ranked.stream.isDebridCached
            } else {
                !ranked.stream.isDebridCached
            }
            resOk && debridOk && !isAttempted(ranked.stream, attemptedUrls)
        }
    }

    /**
     * A stream counts as attempted if any one of its URLs was tried, which blocks it even when
     * another of its URLs is new.
     */
    private fun isAttempted(stream: Stream, attemptedUrls: Set<String>): Boolean {
        return playbackUrls(stream).any { url -> url in attemptedUrls }
    }

    private fun playbackUrls(stream: Stream): List<String> {
        // Order sets the retry key: resolvedUrl first, then debridUrl, then url.
        return listOfNotNull(stream.resolvedUrl, stream.debridUrl, stream.url)
            .filter { url -> url.isNotBlank() }
    }

    /**
     * Both counters are one past the URLs tried so far; remainingCount drops by one for the stream
     * being handed out.
     */
    private fun success(
        stream: SourceRanker.RankedStream,
        attempted: Int,
        remaining: Int,
        message: String
    ) = FallbackResult(
        stream = stream,
        attemptNumber = attempted + 1,
        totalAttempted = attempted + 1,
        remainingAfterThis = remaining - 1,
        message = message
    )

    /** Clear the per-URL retry counts. */
    fun reset() {
        // Only retry counts are held here, and this singleton shares them across all playback
        // sessions until reset.
        attemptCounts.clear()
    }

    companion object {
        private const val TAG = "FallbackEngine"
        /**
         * Retries per URL on top of the first failure, so each URL gets at most three tries for
         * network errors.
         */
        private const val MAX_RETRIES_PER_URL = 2
        private const val MAX_TOTAL_ATTEMPTS = 10
    }
}
