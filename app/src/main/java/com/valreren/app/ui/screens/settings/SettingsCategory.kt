/*
 * Defines the fixed set of settings categories, each pairing a display label and a Material icon
 * with the SettingsPanel values it groups. Iterating the entries yields the categories in
 * declaration order. Once a category is chosen, its panels list names the panels it covers. The
 * enum holds no mutable state, so every category and its panels are fixed when the code is
 * compiled.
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
 * The panels field is a list, so one category could group several panels, but each entry here
 * lists exactly one, matching its own name.
 */
internal enum class SettingsCategory(
    val label: String,
    val icon: ImageVector,
    val panels: List<SettingsPanel>,
) {
    ADDONS(
        label = "Addons",
        icon = Icons.Default.Extension,
        panels = listOf(SettingsPanel.ADDONS),
    ),
    CATALOGS(
        label = "Catalogs",
        icon = Icons.Default.Category,
        panels = listOf(SettingsPanel.CATALOGS),
    ),
    HOME_ROWS(
        label = "Home Rows",
        icon = Icons.Default.Dashboard,
        panels = listOf(SettingsPanel.HOME_ROWS),
    ),
    PLAYBACK(
        label = "Playback",
        icon = Icons.Default.PlayArrow,
        panels = listOf(SettingsPanel.PLAYBACK),
    ),
    SOURCE_PREFS(
        label = "Source Preferences",
        icon = Icons.AutoMirrored.Filled.Sort,
        panels = listOf(SettingsPanel.SOURCE_PREFS),
    ),
    SUBTITLES(
        label = "Subtitles",
        icon = Icons.Default.ClosedCaption,
        panels = listOf(SettingsPanel.SUBTITLES),
    ),
    DEBRID(
        label = "Debrid Services",
        icon = Icons.Default.Cloud,
        panels = listOf(SettingsPanel.DEBRID),
    ),
    AIOSTREAMS(
        label = "AIOStreams",
        icon = Icons.Default.Tune,
        panels = listOf(SettingsPanel.AIOSTREAMS),
    ),
    /**
     * TRAKT and PROFILES both use Icons.Default.Person, so the icon alone cannot tell these two
     * apart; only the label does.
     */
    TRAKT(
        label = "Trakt",
        icon = Icons.Default.Person,
        panels = listOf(SettingsPanel.TRAKT),
    ),
    TMDB(
        label = "TMDB",
        icon = Icons.Default.Key,
        panels = listOf(SettingsPanel.TMDB),
    ),
    PROFILES(
        label = "Profiles",
        icon = Icons.Default.Person,
        panels = listOf(SettingsPanel.PROFILES),
    ),
    ADVANCED(
        label = "Advanced",
        icon = Icons.Default.Settings,
        panels = listOf(SettingsPanel.ADVANCED),
    ),
    /**
     * ABOUT is declared last, so among the 13 entries it comes last in entries, with ordinal 12
     * (ADDONS is 0).
     */
    ABOUT(
        label = "About",
        icon = Icons.Default.Info,
        panels = listOf(SettingsPanel.ABOUT),
    ),
}
