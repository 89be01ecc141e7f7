/*
 * Gives every index of the lazy list a null content type after reading items[index].
 */
package com.valreren.app.ui.screens.addons

import com.valreren.app.domain.model.AddonInstance

internal class AddonItemContentType(
    private val items: List<AddonInstance>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
