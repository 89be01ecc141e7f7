/*
 * Wraps an earlier candidate comparator and keeps its result unless it ties. On a tie, the
 * extractor's containerPreference for each ext decides the order.
 */
package com.valreren.app.data.trailer

/** On a tie, the lower container preference value sorts first. */
class ContainerPreferenceComparator(
    private val previous: Comparator<StreamCandidate>,
    private val extractor: InAppYouTubeExtractor,
) : Comparator<StreamCandidate> {
    override fun compare(
        a: StreamCandidate,
        b: StreamCandidate,
    ): Int {
        val base = previous.compare(a, b)
        // Any nonzero result from the earlier stage always wins.
        if (base != 0) return base
        return compareValues(
            extractor.containerPreference(a.ext),
            extractor.containerPreference(b.ext),
        )
    }
}
