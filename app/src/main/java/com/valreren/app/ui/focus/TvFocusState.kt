/*
 * Holds an immutable snapshot of TV D-pad focus: the active zone, selected route, which overlays
 * are open, catalog and settings positions, and a per-zone memory of the last focused key and
 * scroll pair. Changes are made by building a new instance through copy, as the withLast helpers
 * do, and never by mutating an existing one. The companion Saver flattens the state into a map of
 * strings, booleans, ints and nested string maps, and its restore step rebuilds it. Missing or
 * wrongly typed entries fall back to the constructor defaults.
 */
package com.valreren.app.ui.focus

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver

@Immutable
data class TvFocusState(
    val activeZone: TvFocusZone = TvFocusZone.Content,
    val selectedRoute: String = "home",
    val sidebarOpen: Boolean = false,
    val lastContentKey: String? = null,
    val lastCatalogRowId: String? = null,
    val lastCatalogIndex: Int = 0,
    val lastSettingsCategory: String? = null,
    val lastSettingsDetailKey: String? = null,
    val modalOpen: Boolean = false,
    val sourceListOpen: Boolean = false,
    val playerControlsVisible: Boolean = false,
    val lastFocusedKeyPerZone: Map<TvFocusZone, String> = emptyMap(),
    val lastScrollPerZone: Map<TvFocusZone, Pair<Int, Int>> = emptyMap()
) {
    /**
     * Content may take focus only when neither the sidebar nor a modal is open and the active zone
     * is neither Sidebar nor ModalDialog; each condition alone blocks it. The source list and the
     * player controls are drawn in the content area, so they leave it open to the D-pad.
     */
    fun contentFocusAllowed(): Boolean =
        !sidebarOpen && !modalOpen &&
            activeZone != TvFocusZone.Sidebar &&
            activeZone != TvFocusZone.ModalDialog

    /**
     * Returns null for a zone that has never been recorded through withLastFocusedKey.
     */
    fun getLastFocusedKey(zone: TvFocusZone): String? = lastFocusedKeyPerZone[zone]

    /**
     * Returns null until withLastScroll has stored a pair for this zone.
     */
    fun getLastScroll(zone: TvFocusZone): Pair<Int, Int>? = lastScrollPerZone[zone]

    /**
     * Map + yields a new map in which this zone's entry replaces any earlier one, so the caller
     * must keep the returned state, e.g. state = state.withLastFocusedKey(TvFocusZone.Content,
     * "row:item").
     */
    fun withLastFocusedKey(zone: TvFocusZone, key: String): TvFocusState =
        copy(lastFocusedKeyPerZone = lastFocusedKeyPerZone + (zone to key))

    /**
     * Keeps one scroll pair per zone, and the last write wins.
     */
    fun withLastScroll(zone: TvFocusZone, scroll: Pair<Int, Int>): TvFocusState =
        copy(lastScrollPerZone = lastScrollPerZone + (zone to scroll))

    companion object {
        // Scroll positions are stored as "first:second" strings.
        private fun Pair<Int, Int>.encode(): String = "$first:$second"

        // Reverses encode. A missing second part becomes 0 ("12" gives 12 to 0), parts after the
        // second are ignored ("1:2:3" gives 1 to 2), and a non-numeric part makes toInt throw
        // NumberFormatException.
        private fun String.decodeScrollPair(): Pair<Int, Int> {
            val parts = split(":")
            return parts[0].toInt() to parts.getOrElse(1) { "0" }.toInt()
        }

        // Each save key matches a restore key. The as? casts turn an absent or wrongly typed entry
        // into its default, but TvFocusZone.valueOf throws IllegalArgumentException for a stored
        // zone name that is not an enum constant.
        val Saver: Saver<TvFocusState, Any> = mapSaver(
            save = { state ->
                mapOf(
                    "activeZone" to state.activeZone.name,
                    "selectedRoute" to state.selectedRoute,
                    "sidebarOpen" to state.sidebarOpen,
                    "lastContentKey" to state.lastContentKey,
                    "lastCatalogRowId" to state.lastCatalogRowId,
                    "lastCatalogIndex" to state.lastCatalogIndex,
                    "lastSettingsCategory" to state.lastSettingsCategory,
                    "lastSettingsDetailKey" to state.lastSettingsDetailKey,
                    "modalOpen" to state.modalOpen,
                    "sourceListOpen" to state.sourceListOpen,
                    "playerControlsVisible" to state.playerControlsVisible,
                    "lastFocusedKeyPerZone" to state.lastFocusedKeyPerZone.entries.associate { it.key.name to it.value },
                    "lastScrollPerZone" to state.lastScrollPerZone.entries.associate { entry ->
                        entry.key.name to entry.value.encode()
                    }
                )
            },
            restore = { map ->
                TvFocusState(
                    activeZone = (map["activeZone"] as? String)?.let(TvFocusZone::valueOf) ?: TvFocusZone.Content,
                    selectedRoute = map["selectedRoute"] as? String ?: "home",
                    sidebarOpen = map["sidebarOpen"] as? Boolean ?: false,
                    lastContentKey = map["lastContentKey"] as? String,
                    lastCatalogRowId = map["lastCatalogRowId"] as? String,
                    lastCatalogIndex = map["lastCatalogIndex"] as? Int ?: 0,
                    lastSettingsCategory = map["lastSettingsCategory"] as? String,
                    lastSettingsDetailKey = map["lastSettingsDetailKey"] as? String,
                    modalOpen = map["modalOpen"] as? Boolean ?: false,
                    sourceListOpen = map["sourceListOpen"] as? Boolean ?: false,
                    playerControlsVisible = map["playerControlsVisible"] as? Boolean ?: false,
                    lastFocusedKeyPerZone = (map["lastFocusedKeyPerZone"] as? Map<*, *>)?.entries?.mapNotNull { (k, v) ->
                        val key = k as? String ?: return@mapNotNull null
                        // Entries whose key or value is not a String are dropped rather than
                        // failing the whole restore.
                        val value = v as? String ?: return@mapNotNull null
                        TvFocusZone.valueOf(key) to value
                    }?.toMap().orEmpty(),
                    lastScrollPerZone = (map["lastScrollPerZone"] as? Map<*, *>)?.entries?.mapNotNull { (k, v) ->
                        val key = k as? String ?: return@mapNotNull null
                        val value = v as? String ?: return@mapNotNull null
                        // Scroll strings go back through decodeScrollPair, so "3:120" under
                        // "Content" restores Content to (3, 120).
                        TvFocusZone.valueOf(key) to value.decodeScrollPair()
                    }?.toMap().orEmpty()
                )
            }
        )
    }
}

/**
 * Uses nothing from the receiver state and joins the two ids with a colon, e.g. ("trending", "42")
 * gives "trending:42".
 */
fun TvFocusState.contentKey(rowId: String, itemId: String): String {
    return "$rowId:$itemId"
}
