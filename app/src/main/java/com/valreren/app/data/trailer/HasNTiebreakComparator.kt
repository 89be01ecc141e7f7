package com.valreren.app.data.trailer

/** On a tie, candidates without an `n` param sort first. */
class HasNTiebreakComparator(
    private val previous: Comparator<StreamCandidate>,
) : Comparator<StreamCandidate> {
    override fun compare(
        a: StreamCandidate,
        b: StreamCandidate,
    ): Int {
        // Only consulted when the earlier comparator chain reports a tie.
        val base = previous.compare(a, b)
        if (base != 0) return base
        // Maps hasN to 0 or 1, so false orders before true.
        return compareValues(if (a.hasN) 1 else 0, if (b.hasN) 1 else 0)
    }
}
