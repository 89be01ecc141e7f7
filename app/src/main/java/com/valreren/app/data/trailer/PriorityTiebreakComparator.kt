package com.valreren.app.data.trailer

/** On a tie, the lower priority value sorts first. */
class PriorityTiebreakComparator(
    private val previous: Comparator<StreamCandidate>,
) : Comparator<StreamCandidate> {
    override fun compare(
        a: StreamCandidate,
        b: StreamCandidate,
    ): Int {
        val base = previous.compare(a, b)
        if (base != 0) return base
        // Last tiebreak here; equal priorities still compare as 0, leaving order to the sort.
        return compareValues(a.priority, b.priority)
    }
}
