/*
 * An addon as the app stores it, plus its conversion back to a manifest.
 */
package com.valreren.app.domain.model

/** An installed addon: its manifest fields, the url it is served from, and whether it is enabled. */
data class Addon(
    val id: String,
    val name: String,
    val displayName: String = name,
    val version: String,
    val description: String? = null,
    val logo: String? = null,
    val transportUrl: String,
    val catalogs: List<AddonCatalogDef> = emptyList(),
    val types: List<String> = emptyList(),
    val resources: List<AddonResource> = emptyList(),
    val idPrefixes: List<String> = emptyList(),
    val enabled: Boolean = true,
) {
    /**
     * Alias of transportUrl.
     */
    val baseUrl: String get() = transportUrl

    /**
     * A null description becomes an empty string; displayName and enabled are app-side and are not
     * carried over.
     */
    fun toManifest(): AddonManifest = AddonManifest(
        id = id,
        version = version,
        name = name,
        description = description.orEmpty(),
        resources = resources,
        types = types,
        catalogs = catalogs,
        logo = logo,
        idPrefixes = idPrefixes,
    )
}
