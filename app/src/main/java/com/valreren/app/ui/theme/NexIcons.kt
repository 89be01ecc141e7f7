/*
 * Holds plain string constants that serve as text icons, grouped by purpose, with some glyphs
 * shared by several names.
 */
package com.valreren.app.ui.theme

/**
 * Unicode symbols used as icon glyphs in the UI.
 */
object NexIcons {
    // Navigation / chrome
    const val HOME = "⌂"
    const val SEARCH = "🔍"
    const val MOVIES = "🎬"
    const val SHOWS = "📺"
    const val WATCHLIST = "♡"
    const val HISTORY = "🕓"
    const val ADDONS = "⚙️"
    /**
     * Same glyph as ADDONS, so these two entries look identical.
     */
    const val SETTINGS = "⚙️"
    const val PROFILE = "👤"

    // Playback / actions
    const val PLAY = "▶"
    const val PLUS = "＋"
    const val CLOSE = "✕"
    const val BACK = "←"
    const val STAR = "★"
    const val CHECK = "✓"
    const val LOCK = "🔒"

    // Data / states
    const val CLOUD = "☁"
    const val TRASH = "🗑"
    /**
     * All three health states use the same dot, so the glyph alone does not tell them apart.
     */
    const val HEALTH_GOOD = "●"
    const val HEALTH_SLOW = "●"
    const val HEALTH_FAIL = "●"
    const val CACHED = "⚡"

    // Content taxonomy
    const val MOVIE = "🎬"
    const val SERIES = "📺"
    const val ANIME = "🌹"
    const val KIDS = "🦁"

    // Utility
    const val WARNING = "⚠️"
    const val LINK = "🔗"
    const val BOOKMARK = "🔖"
    const val INFO = "ℹ️"
    const val RELOAD = "🔄"
}
