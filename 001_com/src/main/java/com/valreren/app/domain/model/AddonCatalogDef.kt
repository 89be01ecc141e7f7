package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** A catalog an addon manifest declares. */
@Serializable
data class AddonCatalogDef(
    val type: String,
    val id: String,
    val name: String = "",
)
