/*
 * Serializable show record; every field has a default, so decoding tolerates absent keys and
 * no-argument construction works.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktShow(
    val title: String = "",
    val year: Int? = null,
    val ids: TraktIdsDto = TraktIdsDto(),
    val images: TraktImagesDto? = null,
)
