/*
 * Lists the settings panels in a fixed order, each with the label and icon shown for it.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets each constant's ordinal and its place in entries.
 */
internal enum class SettingsPanel(
    val label: String,
    val icon: ImageVector,
) {
    ADDONS("Addons", Icons.Default.Extension),
    CATALOGS("Catalogs", Icons.Default.Category),
    HOME_ROWS("Home Rows", Icons.Default.Dashboard),
    PLAYBACK("Playback", Icons.Default.PlayArrow),
    /**
     * Sort comes from the auto-mirrored icon set, so it flips in right-to-left layouts.
     */
    SOURCE_PREFS("Source Preferences", Icons.AutoMirrored.Filled.Sort),
    SUBTITLES("Subtitles", Icons.Default.ClosedCaption),
    DEBRID("Debrid Services", Icons.Default.Cloud),
    AIOSTREAMS("AIOStreams", Icons.Default.Tune),
    TRAKT("Trakt", Icons.Default.Person),
    TMDB("TMDB", Icons.Default.Key),
    /**
     * Uses the same Person icon as TRAKT, so the icon alone does not tell these two panels apart.
     */
    PROFILES("Profiles", Icons.Default.Person),
    ADVANCED("Advanced", Icons.Default.Settings),
    ABOUT("About", Icons.Default.Info),
}
