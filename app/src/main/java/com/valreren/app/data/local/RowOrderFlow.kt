/*
 * Turns a Preferences flow into a list flow, running a fresh upstream collection through a
 * RowOrderCollector on every collect call.
 */
package com.valreren.app.data.local

class RowOrderFlow(private val upstream: kotlinx.coroutines.flow.Flow<androidx.datastore.preferences.core.Preferences>, private val manager: PreferencesManager) : kotlinx.coroutines.flow.Flow<List<String>> { override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<String>>) { upstream.collect(RowOrderCollector(collector, manager)) } }
