package com.valreren.app.data.source

/**
 * Selection mode for choosing the best stream from a set of candidates.
 */
enum class QualityMode {
    /** Prioritize quality over reliability. */
    BEST,
    /** Balance quality and reliability. */
    AUTO,
    /** Prioritize fast starts over maximizing quality. */
    FASTEST,
}
