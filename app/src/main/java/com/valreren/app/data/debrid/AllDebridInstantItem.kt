/*
 * Holds one serializable result entry with a hash, an instant flag, a filename and sizes; missing
 * fields decode as null, or false for instant.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class AllDebridInstantItem(
    val hash: String? = null,
    val instant: Boolean = false,
    @SerialName("filename")
    val filename: String? = null,
    val sizes: List<Long>? = null
)
