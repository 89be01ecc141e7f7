/*
 * Describes a user profile decoded by kotlinx.serialization, where every property has a default so
 * missing JSON keys still decode.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktUser(
    val username: String = "",
    val name: String = "",
    val ids: TraktIdsDto = TraktIdsDto(),
    val vip: Boolean = false,
    @SerialName("vip_creator") val vipCreator: Boolean = false,
    @SerialName("is_private") val isPrivate: Boolean = false,
    val slug: String? = null,
    val about: String? = null,
    val avatar: String? = null,
)
