/*
 * Holds the fixed English phrases and string builders that TalkBack speaks for player controls,
 * content cards, search, navigation and selection state. Builders skip null parts and end card
 * labels with a hint naming the select key.
 */
package com.valreren.app.ui.accessibility

/**
 * Centralized accessibility labels and semantic descriptions for Android TV.
 * TalkBack on TV provides spoken feedback for focused elements — all interactive
 * components must have meaningful content descriptions.
 */
object TvAccessibility {
    // Player controls
    const val PLAY = "Play"
    const val PAUSE = "Pause"
    const val REWIND_10S = "Rewind 10 seconds"
    const val FAST_FORWARD_10S = "Fast forward 10 seconds"
    const val SUBTITLES = "Subtitles and captions"
    const val AUDIO_TRACK = "Audio track"
    const val SOURCES = "Stream sources"
    const val EPISODES = "Episode picker"
    const val MORE_OPTIONS = "More options"
    const val CLOSE_PANEL = "Close panel"
    const val BACK_NAVIGATION = "Go back"
    
    // Content cards
    fun contentCard(name: String, type: String?, year: String?, rating: String?): String {
        // Parts follow a fixed order of name, year, type and rating, and each is skipped when
        // null: contentCard("Dune", "Movie", null, "8.0") gives "Dune, Movie, rated 8.0. Press
        // select to view details."
        return buildString {
            append(name)
            if (year != null) append(", $year")
            if (type != null) append(", $type")
            if (rating != null) append(", rated $rating")
            append(". Press select to view details.")
        }
    }
    
    fun episodeCard(title: String, season: String?, episode: String?): String {
        return buildString {
            // The prefix needs both season and episode, and with only one, just the title is
            // spoken; ("Pilot", "S1", "E2") reads "S1 E2: Pilot. Press select to play."
            if (season != null && episode != null) append("$season $episode: ")
            append(title)
            append(". Press select to play.")
        }
    }
    
    // Search
    fun searchInput(query: String): String {
        // Checked in order: empty input gets the plain prompt, one character gets the
        // two-character hint, and two or more get the enter prompt. This only phrases the hint and
        // enforces no minimum.
        return when {
            query.isEmpty() -> "Search. Type to find movies and shows."
            query.length < 2 -> "Search: $query. Type at least 2 characters to search."
            else -> "Search: $query. Press enter to search."
        }
    }
    
    // Navigation
    fun sidebarItem(label: String, isSelected: Boolean): String {
        return if (isSelected) "$label, currently selected" else label
    }
    
    fun settingsCategory(label: String, isSelected: Boolean): String {
        // Unlike sidebarItem, this always appends the word settings.
        return if (isSelected) "$label settings, currently selected" else "$label settings"
    }
    
    // States
    fun selected(itemName: String): String = "$itemName, selected"
    fun notSelected(itemName: String): String = "$itemName, not selected"
    
    // Episode/source indicators
    fun currentEpisode(title: String): String = "Now playing: $title"
    fun currentStream(label: String): String = "Current stream: $label"
}
