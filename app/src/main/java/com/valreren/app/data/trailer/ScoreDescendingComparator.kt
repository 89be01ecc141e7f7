/*
 * Orders stream candidates by score, highest first, by comparing b against a.
 */
package com.valreren.app.data.trailer

/** Highest score first. */
class ScoreDescendingComparator : Comparator<StreamCandidate> {
    override fun compare(
        a: StreamCandidate,
        b: StreamCandidate,
    ): Int = compareValues(b.score, a.score)
}
