/*
 * Keeps the last focus snapshot for each screen in a mutable in-memory map keyed by screen key.
 * Saving overwrites, restore reads and clear removes entries. Saver flattens the map into a list
 * of pairs and rebuilds a new graph from it.
 */
package com.valreren.app.ui.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Stable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver

/**
 * Central focus graph holding one [FocusSnapshot] per screen key.
 *
 * - [save]: stores the snapshot under its screen key.
 * - [restore]: returns the stored snapshot for a screen, if any.
 */
@Stable
class FocusGraph {
    private val snapshots = mutableMapOf<String, FocusSnapshot>()

    fun save(snapshot: FocusSnapshot) {
        // A later save for the same screen key replaces the earlier snapshot.
        snapshots[snapshot.screenKey] = snapshot
    }

    /**
     * Null when nothing was saved for this key or it was cleared.
     */
    fun restore(screenKey: String): FocusSnapshot? = snapshots[screenKey]

    fun clear(screenKey: String) { snapshots.remove(screenKey) }

    fun clearAll() { snapshots.clear() }

    /**
     * Returns a copy, so later saves or clears don't change it.
     */
    val allSnapshots: Map<String, FocusSnapshot> get() = snapshots.toMap()

    companion object {
        // Stores every entry as one list at index 0, which restore reads back into a new graph.
        val Saver: Saver<FocusGraph, Any> = listSaver(
            save = { graph -> listOf(graph.snapshots.entries.map { it.key to it.value }) },
            restore = { list ->
                FocusGraph().also { graph ->
                    @Suppress("UNCHECKED_CAST")
                    val entries = list[0] as List<Pair<String, FocusSnapshot>>
                    entries.forEach { graph.snapshots[it.first] = it.second }
                }
            }
        )
    }
}

/**
 * Without a provided value, each read of the default gets a fresh, empty graph.
 */
val LocalFocusGraph: ProvidableCompositionLocal<FocusGraph> = compositionLocalOf { FocusGraph() }
/**
 * Keeps one graph across recompositions; Saver is not used here.
 */
@Composable
fun rememberFocusGraph() = remember { FocusGraph() }
