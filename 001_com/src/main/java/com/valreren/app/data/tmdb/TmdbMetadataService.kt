package com.valreren.app.data.tmdb

import kotlin.text.Regex

private const val TAG = "TmdbMetadataService"

private const val TMDB_TRAILER_FALLBACK_LANGUAGE = "en-US"

/**
 * Matches exactly eleven letters, digits, underscores or hyphens, anchored at both ends.
 */
private val YOUTUBE_VIDEO_ID_REGEX = Regex("^[a-zA-Z0-9_-]{11}$")
