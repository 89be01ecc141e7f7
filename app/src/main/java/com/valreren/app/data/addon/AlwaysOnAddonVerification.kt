package com.valreren.app.data.addon

/**
 * Probes every always-on addon and marks the ones whose manifest check
 * failed with `manifestOk = false` and the probe's health.
 */
internal suspend fun AddonRepository.verifyAlwaysOnAddonHealth() {
    // Results whose manifest passed are skipped, so a passing probe never resets an earlier
    // failure.
    val results = healthChecker.verifyAlwaysOnAddons()
    for (r in results) {
        if (!r.manifestOk) {
            updateAddon(r.addonId) { it.copy(manifestOk = false, health = r.health) }
        }
    }
}
