package com.valreren.app.data.addon

import androidx.compose.runtime.Stable

/**
 * Marked stable so Compose can skip recomposing when an equal descriptor is passed again.
 */
@Stable
data class SystemAddonDescriptor(
    val id: String,
    val name: String,
    val manifestUrl: String,
    val isEnabled: Boolean = true,
    val priority: Int = 0,
    val systemCategory: DefaultAddonRegistry.SystemAddonCategory = DefaultAddonRegistry.SystemAddonCategory.CATALOGS,
    /**
     * Marks a native Kotlin addon, which has no JSON manifest at [manifestUrl].
     */
    val isNative: Boolean = false
)
