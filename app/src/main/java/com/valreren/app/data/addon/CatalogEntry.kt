package com.valreren.app.data.addon

/**
 * A single catalog, tagged with its owning addon for presentation, plus
 * `disableKey` for filtering.
 */
data class CatalogEntry(
    /** Catalog identity: "addonId::type::catalogId", see [catalogKey]. */
    val key: String,
    /** Key used to disable this catalog: "addonId::type::catalogId", see [catalogDisableKey]. */
    val disableKey: String,
    val catalogName: String,
    val addonName: String,
    val addonId: String,
    val type: String,
    val catalogId: String,
)
