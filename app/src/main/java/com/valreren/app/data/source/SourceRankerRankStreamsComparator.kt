/*
 * Sorts ranked streams in descending order of rankScore plus ten times healthScore; for example,
 * 50 + 2×10 = 70 ranks above 65 + 0.
 */
package com.valreren.app.data.source

private class SourceRankerRankStreamsComparator : Comparator<SourceRanker.RankedStream> {
    override fun compare(a: SourceRanker.RankedStream, b: SourceRanker.RankedStream) = compareValues(
        b.rankScore + b.stream.healthScore * 10f,
        a.rankScore + a.stream.healthScore * 10f,
    )
}
