package com.valreren.app.data.catalog

import androidx.compose.runtime.Stable

/**
 * The state of one catalog source for the catalog manager's banner: [status] is "ok", "degraded"
 * or anything else for down; [lastUpdated] is epoch milliseconds.
 */
@Stable
data class SourceHealth(
    val source: String,
    val status: String,
    val lastUpdated: Long,
    val trendingTags: List<String>? = null,
)
