/*
 * Trims a type string and titlecases its first letter, so " movie" becomes "Movie".
 */
package com.valreren.app.ui.util

fun formatAddonTypeLabel(value: String): String {
    val cleaned = value.trim()
    if (cleaned.isEmpty()) return ""
    return cleaned.replaceFirstChar { ch -> 
        if (ch.isLowerCase()) ch.titlecase() else ch.toString() 
    }
}
