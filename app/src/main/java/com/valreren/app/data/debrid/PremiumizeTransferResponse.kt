/*
 * Holds a decoded transfer reply; each field has a default, so absent JSON keys decode to false or
 * null.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class PremiumizeTransferResponse(
    val success: Boolean = false,
    val message: String? = null,
    val id: String? = null,
    val folderId: String? = null,
    val name: String? = null,
    val type: String? = null,
)
