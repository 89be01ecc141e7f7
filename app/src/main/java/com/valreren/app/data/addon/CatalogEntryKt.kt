@file:JvmName("CatalogEntryKt")

package com.valreren.app.data.addon

/**
 * Composite "addonId::type::catalogId" identity of a catalog.
 */
fun catalogKey(addonId: String, type: String, catalogId: String): String =
    "$addonId::$type::$catalogId"

/** Disable-key format matches [catalogKey]. */
fun catalogDisableKey(addonId: String, type: String, catalogId: String): String =
    "$addonId::$type::$catalogId"
