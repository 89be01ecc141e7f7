/*
 * Serializable, read-only record for one download entry; every field is nullable and defaults to
 * null, so missing keys still decode.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class PremiumizeDirectDownloadContent(
    val path: String? = null,
    val link: String? = null,
    val filename: String? = null,
    val size: Long? = null,
    @SerialName("stream_link") val streamLink: String? = null,
    @SerialName("transcoded") val transcoded: Boolean? = null,
)
