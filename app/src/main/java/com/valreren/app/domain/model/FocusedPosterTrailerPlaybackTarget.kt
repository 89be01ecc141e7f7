package com.valreren.app.domain.model

/**
 * Where focused-poster trailers render: the expanded poster card, or the hero media slot.
 */
enum class FocusedPosterTrailerPlaybackTarget {
    /**
     * Exactly one target is active at a time; trailers render either in the expanded card or in
     * the hero slot.
     */
    EXPANDED_CARD,
    HERO_MEDIA,
}
