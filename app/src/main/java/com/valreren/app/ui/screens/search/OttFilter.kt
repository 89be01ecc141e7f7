package com.valreren.app.ui.screens.search

/** OTT-platform filter with a display label per platform. */
enum class OttFilter(val label: String) {
    /**
     * ANY is the default platform choice in SearchFilters; each label is display text.
     */
    ANY("Any"),
    NETFLIX("Netflix"),
    DISNEY_PLUS("Disney+"),
    PRIME("Prime Video"),
    HBO("HBO Max"),
    APPLE_TV("Apple TV+"),
}
