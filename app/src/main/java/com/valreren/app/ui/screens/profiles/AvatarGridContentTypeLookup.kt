/*
 * Adapts a per-item content-type function into an index-based one by looking up the item at that
 * index.
 */
package com.valreren.app.ui.screens.profiles

class AvatarGridContentTypeLookup(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val contentType = this.contentType
        val item = items.get(index)
        return contentType.invoke(item)
    }
}
