package com.valreren.app.data.local

// The row order is stored as one string joined by U+001F; a missing or blank value falls back to the default order.
class RowOrderCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<List<String>>, private val manager: PreferencesManager) : kotlinx.coroutines.flow.FlowCollector<androidx.datastore.preferences.core.Preferences> { override suspend fun emit(value: androidx.datastore.preferences.core.Preferences) { downstream.emit(value[manager.rowOrderKey]?.takeIf { it.isNotBlank() }?.split("\u001F")?.filter { it.isNotBlank() } ?: manager.defaultRowOrder) } }
