package com.valreren.app.domain.model

import androidx.compose.runtime.Stable
import com.valreren.app.data.addon.DefaultAddonRegistry

/**
 * An installed add-on, identified by its manifest URL, with its state and health.
 */
@Stable
data class AddonInstance(
    val id: String,
    val manifestUrl: String,
    val manifest: AddonManifest? = null,
    val isSystem: Boolean = false,
    val isEnabled: Boolean = true,
    val isVerified: Boolean = false,
    val health: AddonHealth = AddonHealth.UNKNOWN,
    val avgResponseMs: Long = 0,
    /** Priority for selection and disambiguation. */
    val priority: Int = 0,
    /** System add-on category */
    val systemCategory: DefaultAddonRegistry.SystemAddonCategory? = null,
    val description: String = "",

    /** Unified category */
    val category: UnifiedAddonCategory? = null,
    /** Unified health status */
    val unifiedHealth: UnifiedHealthStatus = UnifiedHealthStatus.UNKNOWN,
    /** Timestamp of last health check */
    val lastCheckedAt: Long? = null,
    /** Whether this add-on requires configuration before use */
    val requiresConfiguration: Boolean = false,
    /** Whether this add-on depends on a debrid account */
    val requiresDebrid: Boolean = false,
    /** Whether this add-on requires an API key / personal token */
    val requiresApiKey: Boolean = false,
    /** Last error message */
    val lastError: String? = null,
    /** Add-on version */
    val version: String? = null,
    /** Whether the manifest has been fetched for this instance */
    val manifestLoaded: Boolean = false,
    /** Whether the last manifest probe succeeded */
    val manifestOk: Boolean = true
)
