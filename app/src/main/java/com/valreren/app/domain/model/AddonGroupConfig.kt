package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Configuration for a group of add-ons.
 */
@Serializable
@Stable
data class AddonGroupConfig(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "Group 1",
    /** Add-on IDs belonging to this group. */
    val addonIds: List<String> = emptyList(),
    /** Early-exit result threshold for this group; defaults to 0. */
    val earlyExitThreshold: Int = 0,
    /** Whether this group is enabled. */
    val enabled: Boolean = true,
    /** Display order of this group. */
    val order: Int = 0,
)
