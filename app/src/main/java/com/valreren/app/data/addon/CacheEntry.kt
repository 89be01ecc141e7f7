package com.valreren.app.data.addon

import androidx.compose.runtime.Stable

/**
 * A cached addon response, with the time it was stored and its
 * time-to-live, both in milliseconds.
 */
@Stable
data class CacheEntry(
    val key: String,
    val value: String,
    val timestamp: Long,
    val ttl: Long,
) {
    val isExpired: Boolean get() = !isFresh
    /**
     * Fresh only while age is strictly under ttl; at exactly ttl milliseconds the entry counts as
     * expired.
     */
    val isFresh: Boolean get() = (System.currentTimeMillis() - timestamp) < ttl
}
