/*
 * Serializable Trakt movie record in which every field has a default, so a sparse JSON object
 * still decodes.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktMovie(
    val title: String = "",
    val year: Int? = null,
    val ids: TraktIdsDto = TraktIdsDto(),
    val images: TraktImagesDto? = null,
) {
    companion object
}
