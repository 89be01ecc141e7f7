package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of link/unlock. */
@Serializable
@Stable
data class AllDebridUnlockResponse(
    val link: AllDebridUnlockedLink? = null,
)
