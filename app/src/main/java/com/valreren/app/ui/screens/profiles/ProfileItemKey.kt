package com.valreren.app.ui.screens.profiles

import com.valreren.app.domain.model.Profile

/** Stable LazyRow key resolver for profile selection entries. */
internal class ProfileItemKey(
    private val key: (Int, Profile) -> Any,
    private val items: List<Profile>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException if index is outside items; the key function receives
        // both the index and the profile.
        val profile = items[index]
        return key(index, profile)
    }
}
