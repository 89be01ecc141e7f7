/*
 * Holds the decoded body of a direct-download reply; every field has a default, so a body that
 * lacks any key still decodes.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because success defaults to false, a reply without that key reads as a failure.
 */
@Serializable
@Stable
data class PremiumizeDirectDownloadResponse(
    val success: Boolean = false,
    val message: String? = null,
    val content: List<PremiumizeDirectDownloadContent>? = null,
    @SerialName("filesize")
    val filesize: Long? = null
)
