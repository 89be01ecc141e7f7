/*
 * Groups the integers 0 until n into disjoint sets; find walks to a set's root while halving the
 * path, and union hangs the lower-rank root under the higher.
 */
package com.valreren.app.data.source

class DisjointSetUnion(private val n: Int) {
    private val parent = IntArray(n) { it }
    private val rank = IntArray(n)

    fun find(x: Int): Int {
        var root = x
        while (parent[root] != root) {
            parent[root] = parent[parent[root]] // Path compression
            root = parent[root]
        }
        return root
    }

    fun union(a: Int, b: Int) {
        val ra = find(a)
        val rb = find(b)
        if (ra == rb) return
        if (rank[ra] < rank[rb]) {
            parent[ra] = rb
        } else if (rank[ra] > rank[rb]) {
            parent[rb] = ra
        } else {
            parent[rb] = ra
            // Only equal ranks can raise the tree height.
            rank[ra]++
        }
    }
}
