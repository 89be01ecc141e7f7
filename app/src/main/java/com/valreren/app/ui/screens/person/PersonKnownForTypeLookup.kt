package com.valreren.app.ui.screens.person

// Items carry no content type; the list is still indexed so bad indices fail here.
class PersonKnownForTypeLookup(private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Always returns null, so every item shares one content type.
     */
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
