package com.valreren.app.data.addon

/**
 * Orders map entries by their string key.
 */
internal class EntryKeyComparator<T> : Comparator<Map.Entry<String, T>> {
    /**
     * compareValues sorts null-safe; equal keys give 0, so stable sorts keep their input order.
     */
    override fun compare(a: Map.Entry<String, T>, b: Map.Entry<String, T>): Int =
        compareValues(a.key, b.key)
}
