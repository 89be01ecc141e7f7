/*
 * Describes one catalog as a serializable immutable value, where only id, name, type and source
 * must be supplied.
 */
package com.valreren.app.data.catalog

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization fills any missing field that has a default with that
 * default.
 */
@Serializable
data class CatalogDefinition(
    val id: String,
    val name: String,
    val type: String,
    val source: String,
    val enabled: Boolean = true,
    val showInHome: Boolean = true,
    val sortOrder: Int = 0,
    val category: String = "",
    val sort: String? = null,
    val cacheTTL: Long = 3600,
    val displayType: String? = null,
    val extra: Map<String, String> = emptyMap()
)
