/*
 * Holds one unlocked link decoded by kotlinx.serialization, with every field nullable and
 * defaulting to null so missing JSON keys decode.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * downloadUrl reads the JSON key "downloaded", and the other properties use their own names as
 * keys.
 */
@Serializable
@Stable
data class AllDebridUnlockedLink(
    val id: String? = null,
    val filename: String? = null,
    val size: Long? = null,
    val link: String? = null,
    val host: String? = null,
    @SerialName("downloaded")
    val downloadUrl: String? = null,
)
