/*
 * Forwards, for each preference snapshot, the String stored under the manager's imageCacheSizeKey;
 * when the key is absent, "1GB" is emitted, so downstream never receives null.
 */
package com.valreren.app.data.local

class ImageCacheSizeFlowCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<String>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> {
    override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) {
        downstream.emit(value[manager.imageCacheSizeKey] ?: "1GB")
        return
    }
}
