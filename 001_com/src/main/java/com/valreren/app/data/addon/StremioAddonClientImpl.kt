package com.valreren.app.data.addon

import okhttp3.MediaType.Companion.toMediaType

/**
 * Shared media type for JSON request bodies.
 */
internal val JSON_MEDIA_TYPE = "application/json".toMediaType()

/**
 * Matches the 8_000L limit used in runCatchingWithTimeout.
 */
private const val DEFAULT_TIMEOUT_MS = 8_000L
