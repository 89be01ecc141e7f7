/*
 * Labels addon categories for display and flags which of them count as system categories.
 */
package com.valreren.app.domain.model

enum class UnifiedAddonCategory(val displayName: String) {
    SYSTEM_CATALOGS("System Catalogs"),
    SYSTEM_METADATA("System Metadata"),
    SYSTEM_PROVIDER_CATALOGS("System Provider Catalogs"),
    SYSTEM_RECOMMENDATIONS("System Recommendations"),
    SYSTEM_SUBTITLES("System Subtitles"),
    OPTIONAL_SOURCE_ADDONS("Optional Source Addons"),
    OPTIONAL_DEBRID_ADDONS("Optional Debrid Addons"),
    USER_INSTALLED_ADDONS("User Installed Addons");

    /**
     * Checked by exclusion: any constant outside this three-item list, including ones added later,
     * counts as system.
     */
    val isSystem: Boolean
        get() = this !in listOf(USER_INSTALLED_ADDONS, OPTIONAL_SOURCE_ADDONS, OPTIONAL_DEBRID_ADDONS)
}
