package com.valreren.app.data.addon

/**
 * Probes the debrid engines and applies each result's manifest status and
 * health to the matching addon.
 */
internal suspend fun AddonRepository.refreshDebridEngineHealth() {
    // Unlike always-on verification, every result is applied, so a passing probe restores
    // manifestOk.
    val results = healthChecker.verifyDebridEngines()
    for (r in results) {
        updateAddon(r.addonId) { it.copy(manifestOk = r.manifestOk, health = r.health) }
    }
}
