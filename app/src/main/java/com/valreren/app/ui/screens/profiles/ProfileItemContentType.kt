package com.valreren.app.ui.screens.profiles

import com.valreren.app.domain.model.Profile

/** Stable LazyRow content-type resolver used for recycling profile entries. */
internal class ProfileItemContentType(
    private val items: List<Profile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // This read throws for an out-of-range index, and null is returned as the content type of
        // every entry.
        items[index]
        return null
    }
}
