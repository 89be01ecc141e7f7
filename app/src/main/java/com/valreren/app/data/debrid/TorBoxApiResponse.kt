package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * TorBox wraps every payload in the same envelope; data is null when success is false.
 */
@Serializable
@Stable
data class TorBoxApiResponse<T>(
    val success: Boolean = false,
    val detail: String? = null,
    val error: String? = null,
    val data: T? = null,
)
