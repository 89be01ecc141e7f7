package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/** A catalog an addon manifest declares. */
@Serializable
data class AddonCatalogDef(
    val type: String,
    val id: String,
    val name: String = "",
    val extra: List<Extra> = emptyList(),
) {
    /** Lists nothing without a search term (its search extra is required), so it makes no Home row. */
    val needsSearch: Boolean get() = extra.any { it.name == "search" && it.isRequired }

    /** An extra the catalog takes; a required one must be sent for the catalog to list anything. */
    @Serializable
    data class Extra(val name: String, val isRequired: Boolean = false)
}
