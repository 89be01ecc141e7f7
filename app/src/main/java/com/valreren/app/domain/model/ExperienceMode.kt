package com.valreren.app.domain.model

/**
 * Product experience mode.
 */
enum class ExperienceMode {
    /** Streamlined console. */
    ESSENTIAL,
    /** Full configuration studio. */
    ADVANCED,
}
