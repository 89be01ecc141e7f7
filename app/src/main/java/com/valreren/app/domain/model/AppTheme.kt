/*
 * Theme enum with a lenient lookup by name.
 */
package com.valreren.app.domain.model

/**
 * The app's colour themes. Stored by name; fromString reads a stored name back in any letter case.
 */
enum class AppTheme {
    /**
     * The only entry, so fromString always returns OCEAN.
     */
    OCEAN;

    /**
     * Looks up the stored name, matching case-insensitively.
     */
    companion object {
        /** An absent or unknown name gives OCEAN. */
        fun fromString(value: String?): AppTheme =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: OCEAN
    }
}
