package com.valreren.app.ui.settings

/**
 * Each key is matched exactly by fromKey, so keys must stay unique and unchanged once stored.
 */
enum class PremiumSettingsCategory(
    val key: String,
    val label: String,
    val iconLabel: String,
    val description: String = ""
) {
    Account(
        key = "account",
        label = "Account",
        iconLabel = "👤",
        description = "Manage your account and subscriptions"
    ),
    Profiles(
        key = "profiles",
        label = "Profiles",
        iconLabel = "👥",
        description = "Create and manage viewing profiles"
    ),
    Playback(
        key = "playback",
        label = "Playback",
        iconLabel = "▶",
        description = "Default player, quality, and auto-play settings"
    ),
    SubtitlesAudio(
        key = "subtitles_audio",
        label = "Subtitles & Audio",
        iconLabel = "🔤",
        description = "Language, size, sync offset, and audio tracks"
    ),
    ParentalControls(
        key = "parental",
        label = "Parental Controls",
        iconLabel = "🔒",
        description = "Pin lock, content ratings, and restrictions"
    ),
    Accessibility(
        key = "accessibility",
        label = "Accessibility",
        iconLabel = "♿",
        description = "Audio descriptions, high contrast, and color-blind mode"
    ),
    Appearance(
        key = "appearance",
        label = "Appearance",
        iconLabel = "🎨",
        description = "Theme, poster shape, animations, and font scale"
    ),
    About(
        key = "about",
        label = "About",
        iconLabel = "ℹ",
        description = "Version, licenses, and credits"
    );

    companion object {
        /**
         * Unknown or empty keys fall back to Account rather than throwing, so a stale saved key
         * still opens a valid category.
         */
        fun fromKey(key: String): PremiumSettingsCategory {
            return values().find { it.key == key } ?: Account
        }

        /**
         * Built once in declaration order, which is the order categories are listed in; reordering
         * the entries reorders this list.
         */
        val all: List<PremiumSettingsCategory> = values().toList()
    }
}
