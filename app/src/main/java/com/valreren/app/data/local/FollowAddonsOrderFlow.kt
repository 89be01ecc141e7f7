/*
 * Exposes a preferences flow as a Boolean flow of the follow-addons-order setting, read through
 * FollowAddonsOrderCollector.
 */
package com.valreren.app.data.local

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for follow addon ordering. */
class FollowAddonsOrderFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // An absent key is emitted as false.
        flow.collect(FollowAddonsOrderCollector(collector, manager))
    }
}
