package com.valreren.app.data.source

import kotlinx.serialization.Serializable

/**
 * Serializable so a saved filter keeps its mode across restarts.
 */
@Serializable
enum class FilterMode {
    EXCLUDE,   // Remove matching streams
    INCLUDE,   // Prioritize/boost matching streams
    REQUIRE,   // Only keep matching streams
}
