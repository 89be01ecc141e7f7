package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/** Catalog preview list (`{ metas: [...] }`). */
@Serializable
@Stable
data class CatalogResponse(
    val metas: List<MetaPreview>,
    val extra: Map<String, String>? = null,
)
