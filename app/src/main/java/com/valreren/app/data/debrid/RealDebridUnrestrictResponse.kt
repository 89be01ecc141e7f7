package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of unrestrict/link; download is the playable URL. */
@Serializable
@Stable
data class RealDebridUnrestrictResponse(
    val id: String? = null,
    val filename: String? = null,
    val filesize: Long? = null,
    val link: String? = null,
    val download: String? = null,
    val streamable: Int? = null,
)
