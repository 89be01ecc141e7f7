package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/**
 * Streams collected across grouped stream lookups, with group run statistics.
 */
@Stable
data class GroupedStreamResult(
    val streams: List<Stream>,
    val exhaustedGroups: Boolean,
    val groupsRun: Int,
    /** Number of groups skipped. */
    val groupsSkipped: Int
)
