package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AllDebrid wraps every payload in a status envelope; data is null when status is "error".
 */
@Serializable
@Stable
data class AllDebridResponse<T>(
    val status: String = "",
    val data: T? = null,
    val error: AllDebridError? = null,
)
