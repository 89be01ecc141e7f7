/*
 * Emits, for each Preferences snapshot, the stored rule set rebuilt as a map, which is empty when
 * no set is stored.
 */
package com.valreren.app.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RegexFilterRulesCollector(
    private val collector: FlowCollector<Map<String, String>>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val it = value
        val rules = it[manager.regexFilterRulesKey] ?: emptySet()
        // Split on only the first "::type=" occurrence; the part after it is the key.
        collector.emit(rules.associate { rule ->
            val parts = rule.split("::type=", limit = 2)
            // E.g. "a.*::type=x" yields x to "a.*"; a rule lacking the separator, or with an empty
            // side, ends up with an empty key or value that the filter drops, and a repeated type
            // keeps its last rule.
            if (parts.size == 2) parts[1] to parts[0] else "" to ""
        }.filter { (k, v) -> k.isNotEmpty() && v.isNotEmpty() })
    }
}
