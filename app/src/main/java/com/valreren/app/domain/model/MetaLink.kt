/*
 * Holds one named, categorized URL, serializable with kotlinx.serialization and marked stable for
 * Compose.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class MetaLink(
    val name: String,
    val category: String,
    val url: String,
)
