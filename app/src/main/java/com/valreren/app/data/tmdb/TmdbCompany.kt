/*
 * Serializable company record made of a numeric id and a name, marked stable for Compose.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class TmdbCompany(val id: Int, val name: String)
