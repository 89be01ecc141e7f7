/*
 * Exposes the auto-play setting as a Boolean flow: every collect call starts a fresh upstream
 * collection through a new EnableAutoPlayCollector that wraps the caller's collector.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnableAutoPlayFlow(
    private val upstream: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(EnableAutoPlayCollector(collector, manager))
    }
}
