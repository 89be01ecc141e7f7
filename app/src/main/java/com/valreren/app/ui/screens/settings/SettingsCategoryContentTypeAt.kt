/*
 * Adapts a per-item content-type function into a lookup by list index, so index 2 yields
 * contentType(items[2]).
 */
package com.valreren.app.ui.screens.settings

class SettingsCategoryContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
