package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** Addon hints on a [Stream]: file size in bytes, whether a browser can play it, request headers. */
@Serializable
data class StreamBehaviorHints(
    val notWebReady: Boolean = false,
    val videoSize: Long? = null,
    val proxyHeaders: Map<String, String>? = null,
)
