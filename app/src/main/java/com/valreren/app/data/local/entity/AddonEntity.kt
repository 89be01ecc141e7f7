package com.valreren.app.data.local.entity

import androidx.compose.runtime.Stable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row for one add-on, keyed by addonId, so saving a manifest with an existing id replaces or
 * conflicts with that row. The list fields hold JSON text and default to "[]", so an unparsed
 * manifest still decodes to empty lists rather than null. installedAt is stamped when the object
 * is built, so a copy() keeps the old value and a freshly built instance of the same add-on gets
 * the current time.
 */
@Entity(tableName = "addons")
@Stable
data class AddonEntity(
    @PrimaryKey val addonId: String,
    val name: String,
    val description: String = "",
    val baseManifestUrl: String = "",
    val manifestUrl: String,                         // Effective manifest URL
    val configuredManifestUrl: String? = null,       // Configured manifest URL when applicable
    val configRequired: Boolean = false,             // Add-on reports configuration required
    val isConfigured: Boolean = false,
    val configureWebUrl: String? = null,             // Base configure URL when present
    val baseUrl: String = "",
    val rawManifestJson: String? = null,             // Full manifest JSON
    val manifestHash: String? = null,
    val version: String = "",
    val resourcesJson: String = "[]",
    val typesJson: String = "[]",
    val catalogsJson: String = "[]",
    val idPrefixesJson: String = "[]",
    val behaviorHintsJson: String? = null,
    val category: String = "",
    val priority: Int = 0,
    val isEnabled: Boolean = true,
    val isSystem: Boolean = false,
    val userInstalled: Boolean = false,              // Whether the user manually installed it
    val requiresConfiguration: Boolean = false,
    // Metadata fields
    val requiresDebrid: Boolean = false,
    val requiresApiKey: Boolean = false,
    val sourceType: String = "system",
    // Health state fields
    val healthStatus: String = "UNKNOWN",
    val lastCheckedAt: Long? = null,                // last health check
    val lastSuccessAt: Long? = null,                // last healthy timestamp
    val lastError: String? = null,                  // last error summary
    val lastManifestStatus: String? = null,
    // Native provider detection
    val isNative: Boolean = false,
    val isVerified: Boolean = false,
    val installedAt: Long = System.currentTimeMillis() // Install timestamp
)
