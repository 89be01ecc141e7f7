/*
 * Addon health states with display text, reducible to the coarser AddonHealth scale.
 */
package com.valreren.app.domain.model

enum class UnifiedHealthStatus(val displayName: String) {
    HEALTHY("Healthy"),
    DEGRADED("Degraded"),
    OFFLINE("Offline"),
    CONFIG_REQUIRED("Configuration required"),
    BLOCKED_CLEARTEXT("Blocked — HTTP cleartext not allowed"),
    UNKNOWN("Unknown");

    /**
     * The mapping loses detail: CONFIG_REQUIRED becomes UNKNOWN, BLOCKED_CLEARTEXT becomes OFFLINE
     * and DEGRADED becomes SLOW, so the original status can't be recovered.
     */
    fun toAddonHealth(): AddonHealth = when (this) {
        HEALTHY -> AddonHealth.HEALTHY
        DEGRADED -> AddonHealth.SLOW
        OFFLINE -> AddonHealth.OFFLINE
        CONFIG_REQUIRED -> AddonHealth.UNKNOWN
        BLOCKED_CLEARTEXT -> AddonHealth.OFFLINE
        UNKNOWN -> AddonHealth.UNKNOWN
    }
}
