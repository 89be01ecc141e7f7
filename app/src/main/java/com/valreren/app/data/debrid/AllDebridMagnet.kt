package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One magnet as AllDebrid reports it after an upload or a status query; links stays null until the
 * magnet is ready.
 */
@Serializable
@Stable
data class AllDebridMagnet(
    val id: Long? = null,
    val hash: String? = null,
    val name: String? = null,
    @SerialName("filename") val filename: String? = null,
    val size: Long? = null,
    val ready: Boolean = false,
    val status: String? = null,
    val links: List<String>? = null,
)
