/*
 * One file entry for the cached result's list; absent fields decode as null.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TorBoxCachedFile(
    val id: Int? = null,
    val name: String? = null,
    val size: Long? = null,
)
