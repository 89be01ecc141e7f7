/*
 * Holds an add-on's manifest as an immutable record that kotlinx.serialization reads and writes,
 * with resources handled by AddonResourceListSerializer and Compose treating instances as stable.
 */
package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, version and name are required; missing optional fields fall back to empty text, empty
 * lists or null.
 */
@Serializable
@Stable
data class AddonManifest(
    val id: String,
    val version: String,
    val name: String,
    val description: String = "",
    @Serializable(with = AddonResourceListSerializer::class)
    val resources: List<AddonResource> = emptyList(),
    val types: List<String> = emptyList(),
    val catalogs: List<AddonCatalogDef> = emptyList(),
    val logo: String? = null,
    val background: String? = null,
    @SerialName("idPrefixes")
    val idPrefixes: List<String>? = null,
)
