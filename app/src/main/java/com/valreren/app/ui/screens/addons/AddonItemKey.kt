/*
 * Turns an (index, add-on) key function into the index-only key lambda by looking each index up in
 * items.
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.domain.model.AddonInstance

internal class AddonItemKey(
    private val key: (Int, AddonInstance) -> Any,
    private val items: List<AddonInstance>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
