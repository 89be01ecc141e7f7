/*
 * One file's name and size; either decodes as null when absent.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class RealDebridAvailabilityVariant(
    val filename: String? = null,
    val filesize: Long? = null,
)
