/*
 * Turns a stream of preference snapshots into timeout values: each collect subscribes upstream
 * through an AddonTimeoutSecondsFlowCollector, so every snapshot emitted upstream yields exactly
 * one Int downstream.
 */
package com.valreren.app.data.local

class AddonTimeoutSecondsFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: com.valreren.app.data.local.PreferencesManager) : kotlinx.coroutines.flow.Flow<Int> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Int>) {
        upstream.collect(com.valreren.app.data.local.AddonTimeoutSecondsFlowCollector(collector, manager))
    }
}
