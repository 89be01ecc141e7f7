/*
 * Serializable record of a cached flag plus optional name, size and file list.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TorBoxCacheResult(
    val cached: Boolean = false,
    val name: String? = null,
    val size: Long? = null,
    val files: List<TorBoxCachedFile>? = null,
)
