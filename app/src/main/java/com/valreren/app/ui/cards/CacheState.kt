package com.valreren.app.ui.cards

/** Cache status */
enum class CacheState {
    /**
     * The three states are mutually exclusive; DOWNLOADING sits between UNCACHED and CACHED.
     */
    CACHED,             // Fully cached
    DOWNLOADING,        // Currently downloading
    UNCACHED            // No cached data
}
