/*
 * Describes one addon in a registry as an immutable serializable record of its identity, manifest
 * and install links, declared resources and catalogs, debrid needs, and status flags.
 */
package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer requires only id, name, description, version and manifestUrl. Any other
 * key missing from the input takes its default, so an entry with just those five keys decodes with
 * empty lists, null optionals, false flags, health and status set to "unknown", category "streams"
 * and an empty installUrl.
 */
@Serializable
data class AddonRegistryEntry(
    val id: String,
    val name: String,
    val description: String,
    val version: String,
    val manifestUrl: String,
    val installUrl: String = "",
    val configureUrl: String? = null,
    val logo: String? = null,
    val background: String? = null,
    val resources: List<String> = emptyList(),
    val types: List<String> = emptyList(),
    val idPrefixes: List<String> = emptyList(),
    val catalogs: List<AddonCatalogDef> = emptyList(),
    val supportedDebridServices: List<String> = emptyList(),
    val requiresDebrid: Boolean = false,
    val configurable: Boolean = false,
    val health: String = "unknown",
    val enabledByDefault: Boolean = false,
    val inPresets: List<String> = emptyList(),
    val deprecated: Boolean = false,
    val fallbackOnly: Boolean = false,
    val sourceRepo: String? = null,
    val license: String? = null,
    val lastChecked: String? = null,
    val category: String = "streams",
    val enabled: Boolean = false,
    val debridProvider: String? = null,
    val mediaTypes: List<String> = emptyList(),
    val debridProviders: List<String> = emptyList(),
    val status: String = "unknown",
    val requiresPlay: Boolean = false,
    val requiresTvFocus: Boolean = false,
    val tipLevels: List<String> = emptyList(),
    val requiresConfig: Boolean = false,
)
