/*
 * Serializable set of optional catalog settings; each field defaults to null when absent.
 */
package com.valreren.app.data.catalog

import kotlinx.serialization.Serializable

@Serializable
data class CatalogOverride(
    val enabled: Boolean? = null,
    val showInHome: Boolean? = null,
    val customName: String? = null
)
