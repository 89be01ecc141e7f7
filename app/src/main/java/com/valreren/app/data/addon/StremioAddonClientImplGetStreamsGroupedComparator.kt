/*
 * Orders AddonGroupConfig values by ascending order, returning 0 for equal orders.
 */
package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonGroupConfig

internal class StremioAddonClientImplGetStreamsGroupedComparator<T> : Comparator<AddonGroupConfig> {
    override fun compare(a: AddonGroupConfig, b: AddonGroupConfig): Int {
                return compareValues(a.order, b.order)
            }
}
