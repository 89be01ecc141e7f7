package com.valreren.app.domain.model

/**
 * Global debrid result ordering (quality, size, or default addon order).
 */
enum class DebridStreamSortMode {
    /** Addon / provider order as-is. */
    DEFAULT,

    /** Higher inferred quality first. */
    QUALITY_DESC,

    /** Sort by byte size descending. */
    SIZE_DESC,

    /** Sort by byte size ascending. */
    SIZE_ASC
}
