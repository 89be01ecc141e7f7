/*
 * Serializable registry payload of addon entries and presets, with updatedAt kept as a plain
 * string.
 */
package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AddonRegistryResponse(
    val addons: List<AddonRegistryEntry>,
    val presets: List<AddonPreset>,
    val updatedAt: String
)
