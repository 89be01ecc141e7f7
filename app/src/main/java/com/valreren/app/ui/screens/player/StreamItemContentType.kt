/*
 * Gives each index a content type of null, after reading the item, so an out-of-range index
 * throws.
 */
package com.valreren.app.ui.screens.player

import com.valreren.app.domain.model.Stream

@Suppress("FunctionName")
private inline fun StreamItemContentType(
    items: List<Stream>,
) = { index: Int ->

    items[index]

    null
}
