/*
 * Wraps one MetaItem under the serialized key "meta", marked stable for Compose.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class MetaResponse(
    val meta: MetaItem,
)
