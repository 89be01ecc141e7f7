package com.valreren.app.data.addon

import android.util.Log

/**
 * Re-fetches every system manifest, then reloads the system addon instances,
 * merges them with the user's addons and starts tracking their health.
 */
internal suspend fun AddonRepository.refreshSystemAddons() {
    // A failed refresh leaves the current system and merged addon lists untouched; the exception
    // is logged, not rethrown.
    runCatching {
        unifiedAddonStore.refreshAllSystemManifests()
    }.onSuccess {
        val fresh = loadAllSystemAddonInstances()
        _systemAddons.value = fresh
        // Rebuilds the merged list from the fresh system addons and current user addons.
        _addons.value = mergeAddonLists(fresh, _userAddons.value)
        fresh.forEach { healthMonitor.trackAddon(it) }
    }.onFailure { e ->
        Log.w("AddonRepo", "Background manifest refresh failed: ${e.message}")
    }
}
