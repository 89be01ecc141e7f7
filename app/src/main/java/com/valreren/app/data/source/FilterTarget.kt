package com.valreren.app.data.source

import kotlinx.serialization.Serializable

/**
 * Picks which stream text a filter pattern is tested against.
 */
@Serializable
enum class FilterTarget {
    FILENAME,
    ADDON,          // matches provider/addon name
    RELEASE_GROUP,  // matches release group tag
}
