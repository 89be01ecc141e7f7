package com.valreren.app.data.mapper

import com.valreren.app.domain.model.Addon
import com.valreren.app.domain.model.AddonHealth
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.UnifiedAddonCategory

/**
 * A blank description becomes null; a null idPrefixes becomes an empty list, so the result always
 * carries a list.
 */
fun AddonManifest.toDomain(baseUrl: String): Addon = Addon(
    id = id,
    name = name,
    version = version,
    description = description.takeIf { it.isNotBlank() },
    logo = logo,
    transportUrl = baseUrl,
    catalogs = catalogs,
    types = types,
    resources = resources,
    idPrefixes = idPrefixes ?: emptyList()
)

/**
 * Convert an Addon to an AddonInstance.
 * The manifest URL is normalized to end in "manifest.json".
 */
fun Addon.toInstance(manifestUrl: String, priority: Int): AddonInstance {
    val transportUrl = if (manifestUrl.contains("manifest.json")) manifestUrl else manifestUrl.trimEnd('/') + "/manifest.json"
    // Verification and health both hinge on version: any non-blank version marks the instance
    // verified and HEALTHY, a blank one leaves it unverified and UNKNOWN.
    return AddonInstance(
        id = id,
        manifestUrl = transportUrl,
        manifest = toManifest(),
        isEnabled = enabled,
        isVerified = !version.isBlank(),
        health = if (version.isNotBlank()) AddonHealth.HEALTHY else AddonHealth.UNKNOWN,
        priority = priority,
        description = description ?: "",
        category = UnifiedAddonCategory.USER_INSTALLED_ADDONS,
        version = version
    )
}
