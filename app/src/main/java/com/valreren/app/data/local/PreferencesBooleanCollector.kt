/*
 * Emits true only for a non-empty token: an absent key and a stored empty string both give false,
 * so an empty string reads the same as no token.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to whether a Trakt access token is stored.
 */
class PreferencesBooleanCollector(
    private val downstream: FlowCollector<Boolean>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(!value[manager.traktAccessTokenKey].isNullOrEmpty())
    }
}
