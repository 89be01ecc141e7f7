/*
 * Serializable subtitle entry; every field is optional, and a missing lang decodes as English.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class Subtitle(
    val id: String? = null,
    val url: String? = null,
    val lang: String? = "English"
)
