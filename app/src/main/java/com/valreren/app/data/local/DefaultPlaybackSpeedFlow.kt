/*
 * Turns a Preferences flow into a Float flow: each collect wraps the caller's collector in a
 * DefaultPlaybackSpeedCollector and collects upstream through it, so upstream runs only while
 * collected.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultPlaybackSpeedFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Float> {

    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(DefaultPlaybackSpeedCollector(collector, manager))
    }
}
