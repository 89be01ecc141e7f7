package com.valreren.app.data.scraper

/**
 * Quality flags parsed from a release name.
 */
data class QualityFlags(
    // Resolution
    val is4K: Boolean = false,
    val isFHD: Boolean = false,
    val isHD: Boolean = false,

    // Source types
    val isRemux: Boolean = false,

    // Video codecs
    val isHevc: Boolean = false,

    // Audio
    val isAtmos: Boolean = false,
    val isTrueHD: Boolean = false,

    // HDR / Dolby Vision
    val isHDR: Boolean = false,
    val isDVP5: Boolean = false,
    val isDVP7: Boolean = false,
    val isDV: Boolean = false,

    // Audio
    val isDTSHD: Boolean = false,

    // Video codecs
    val isAV1: Boolean = false,

    // Misc
    val is3D: Boolean = false,
    val isCAM: Boolean = false,
    val isSample: Boolean = false,
) {
    /**
     * Reports only the highest resolution set, so a name flagged both 4K and 1080p yields "2160p";
     * Dolby Vision, HDR and codec flags never affect the label.
     */
    val resolutionLabel: String
        get() = when {
            // Branch order sets precedence: 4K wins over FHD, FHD over HD.
            is4K -> "2160p"
            isFHD -> "1080p"
            isHD -> "720p"
            else -> "Unknown"
        }
}
