package com.valreren.app.ui.screens.profiles

/**
 * Turns a per-item key function into an index-based one. The index must lie within items, or get
 * throws.
 */
class AvatarGridKeyLookup(private val key: Function1<Any, Any>, private val items: List<Any>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        val key = this.key
        val item = items.get(index)
        return key.invoke(item)
    }
}
