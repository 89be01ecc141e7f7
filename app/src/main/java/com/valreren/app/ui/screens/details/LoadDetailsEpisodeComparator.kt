/*
 * Sorts items by ascending episode number, with a null episode sorting like episode 0.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.domain.model.MetaVideo

internal class LoadDetailsEpisodeComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = compareValues((a as MetaVideo).episode ?: 0, (b as MetaVideo).episode ?: 0)
}
