/*
 * Defines the fixed set of settings categories, builds the rows each one shows, and hands out
 * focus requesters keyed by category. A category string from outside goes through fromKey, which
 * falls back to Account when nothing matches. settings then reads the given SettingsState and
 * builds a new list of rows on every call, turning booleans into "On" or "Off" and numbers into
 * strings with a unit suffix. rememberPremiumCategoryRequesters keys its map by the same key
 * strings, so those strings tie lookup and focus together.
 */
package com.valreren.app.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * Entries are declared in display order, which values() and all keep. The key, not the entry name,
 * is the identifier, and the eight keys are distinct, so each matches at most one entry.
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
         * This is a linear search by key. An unknown, empty or differently cased key yields
         * Account, never null. For example, "ParentalControls" misses, because that entry's key is
         * "parental".
         */
        fun fromKey(key: String): PremiumSettingsCategory {
            return values().find { it.key == key } ?: Account
        }

        /**
         * Built once from values() in declaration order; this is the default list for
         * rememberPremiumCategoryRequesters.
         */
        val all: List<PremiumSettingsCategory> = values().toList()
    }
}

/**
 * The when is an expression over the enum, so adding an entry without a branch stops compilation.
 * Toggle rows hold "On" or "Off", Selector rows hold the state string plus options, Slider rows
 * hold formatted text plus sliderRange, Info rows hold infoValue and Action rows hold only
 * actionLabel. No row sets enabled, so all are enabled.
 */
fun PremiumSettingsCategory.settings(state: SettingsState): List<PremiumSettingItem> = when (this) {
    // Email and plan come from state as Info rows. The two actions carry only their button text
    // and leave currentValue empty.
    PremiumSettingsCategory.Account -> listOf(
        PremiumSettingItem("account_email", "Email", PremiumSettingType.Info, infoValue = state.accountEmail),
        PremiumSettingItem("subscription", "Plan", PremiumSettingType.Info, infoValue = state.subscriptionTier),
        PremiumSettingItem("auto_renew", "Auto-renew subscription", PremiumSettingType.Toggle, currentValue = if (state.autoRenew) "On" else "Off"),
        PremiumSettingItem("sign_out", "Sign Out", PremiumSettingType.Action, actionLabel = "Sign Out"),
        PremiumSettingItem("delete_account", "Delete Account", PremiumSettingType.Action, actionLabel = "Delete")
    )
    PremiumSettingsCategory.Profiles -> listOf(
        PremiumSettingItem("active_profile", "Active Profile", PremiumSettingType.Selector, options = listOf("Default", "Kids", "Guest"), currentValue = state.activeProfile),
        PremiumSettingItem("require_pin", "Require PIN for profile switch", PremiumSettingType.Toggle, currentValue = if (state.requirePinForProfile) "On" else "Off"),
        PremiumSettingItem("add_profile", "Add New Profile", PremiumSettingType.Action, actionLabel = "Add"),
        PremiumSettingItem("manage_profiles", "Manage Profiles", PremiumSettingType.Action, actionLabel = "Manage")
    )
    // Selector values are passed through without checking them against options. For default_speed,
    // "x" is appended, so a speed that prints as 1.0 gives "1.0x", which is one of the options.
    PremiumSettingsCategory.Playback -> listOf(
        PremiumSettingItem("default_quality", "Default Quality", PremiumSettingType.Selector, options = listOf("Auto", "4K", "1080p", "720p", "480p"), currentValue = state.defaultQuality),
        PremiumSettingItem("auto_play_next", "Auto-play next episode", PremiumSettingType.Toggle, currentValue = if (state.autoPlayNext) "On" else "Off"),
        PremiumSettingItem("skip_intro", "Skip intros automatically", PremiumSettingType.Toggle, currentValue = if (state.skipIntro) "On" else "Off"),
        PremiumSettingItem("default_speed", "Default Playback Speed", PremiumSettingType.Selector, options = listOf("0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"), currentValue = "${state.defaultSpeed}x"),
        PremiumSettingItem("enable_hdr", "HDR / Dolby Vision", PremiumSettingType.Toggle, currentValue = if (state.enableHDR) "On" else "Off"),
        PremiumSettingItem("player_info", "Hardware Decoding", PremiumSettingType.Info, infoValue = "MediaCodec (Surface)")
    )
    // Slider rows store display text, not a number. A subtitleSize that prints as 20 becomes
    // "20px", so reading it back means stripping the unit. The 14f..48f range replaces the default
    // 0f..100f.
    PremiumSettingsCategory.SubtitlesAudio -> listOf(
        PremiumSettingItem("subtitle_lang", "Subtitle Language", PremiumSettingType.Selector, options = listOf("English", "Spanish", "French", "German", "Japanese", "Off"), currentValue = state.subtitleLanguage),
        PremiumSettingItem("subtitle_size", "Subtitle Size", PremiumSettingType.Slider, sliderRange = 14f..48f, currentValue = "${state.subtitleSize}px"),
        PremiumSettingItem("subtitle_bg", "Subtitle Background", PremiumSettingType.Selector, options = listOf("None", "Semi-transparent", "Solid black"), currentValue = state.subtitleBackground),
        PremiumSettingItem("audio_lang", "Audio Language", PremiumSettingType.Selector, options = listOf("Original", "English", "Spanish", "French", "German", "Japanese"), currentValue = state.audioLanguage),
        PremiumSettingItem("audio_boost", "Dialogue Boost", PremiumSettingType.Toggle, currentValue = if (state.audioBoost) "On" else "Off")
    )
    PremiumSettingsCategory.ParentalControls -> listOf(
        PremiumSettingItem("pin_enabled", "Enable Parental PIN", PremiumSettingType.Toggle, currentValue = if (state.parentalPinEnabled) "On" else "Off"),
        PremiumSettingItem("max_rating", "Maximum Content Rating", PremiumSettingType.Selector, options = listOf("G", "PG", "PG-13", "R", "NC-17", "All"), currentValue = state.maxContentRating),
        PremiumSettingItem("block_unrated", "Block Unrated Content", PremiumSettingType.Toggle, currentValue = if (state.blockUnrated) "On" else "Off"),
        PremiumSettingItem("change_pin", "Change PIN", PremiumSettingType.Action, actionLabel = "Change")
    )
    PremiumSettingsCategory.Accessibility -> listOf(
        PremiumSettingItem("audio_desc", "Audio Descriptions", PremiumSettingType.Toggle, currentValue = if (state.audioDescriptions) "On" else "Off"),
        PremiumSettingItem("high_contrast", "High Contrast UI", PremiumSettingType.Toggle, currentValue = if (state.highContrast) "On" else "Off"),
        PremiumSettingItem("color_blind", "Color-Blind Mode", PremiumSettingType.Toggle, currentValue = if (state.colorBlindMode) "On" else "Off"),
        PremiumSettingItem("reduce_motion", "Reduce Animations", PremiumSettingType.Toggle, currentValue = if (state.reduceMotion) "On" else "Off"),
        PremiumSettingItem("screen_reader", "Screen Reader (TalkBack)", PremiumSettingType.Toggle, currentValue = if (state.screenReader) "On" else "Off")
    )
    // font_scale uses 0.75f..1.5f and appends "x", so a fontScale of 1.25 shows as "1.25x".
    PremiumSettingsCategory.Appearance -> listOf(
        PremiumSettingItem("theme", "Theme", PremiumSettingType.Selector, options = listOf("Ocean", "Crimson", "Violet", "Emerald", "Amber", "Rose", "White"), currentValue = state.theme),
        PremiumSettingItem("poster_shape", "Poster Shape", PremiumSettingType.Selector, options = listOf("Rounded", "Square", "Poster (2:3)"), currentValue = state.posterShape),
        PremiumSettingItem("animations", "Animations", PremiumSettingType.Toggle, currentValue = if (state.animationsEnabled) "On" else "Off"),
        PremiumSettingItem("font_scale", "Font Scale", PremiumSettingType.Slider, sliderRange = 0.75f..1.5f, currentValue = "${state.fontScale}x"),
        PremiumSettingItem("show_ratings", "Show Content Ratings", PremiumSettingType.Toggle, currentValue = if (state.showRatings) "On" else "Off")
    )
    // Version, build and endpoint are Info rows read straight from state. Licenses and privacy are
    // Action rows with button text only.
    PremiumSettingsCategory.About -> listOf(
        PremiumSettingItem("version", "App Version", PremiumSettingType.Info, infoValue = state.appVersion),
        PremiumSettingItem("build", "Build Number", PremiumSettingType.Info, infoValue = state.buildNumber),
        PremiumSettingItem("api", "API Endpoint", PremiumSettingType.Info, infoValue = state.apiEndpoint),
        PremiumSettingItem("licenses", "Open-Source Licenses", PremiumSettingType.Action, actionLabel = "View"),
        PremiumSettingItem("privacy", "Privacy Policy", PremiumSettingType.Action, actionLabel = "Open")
    )
}

/**
 * Gives each category key its own FocusRequester, kept across recompositions.
 */
@Composable
fun rememberPremiumCategoryRequesters(categories: List<PremiumSettingsCategory> = PremiumSettingsCategory.all): Map<String, FocusRequester> {
    val keys = categories.map { it.key }
    // remember is keyed by the key list, compared by content. A new list with the same keys in the
    // same order reuses the map. Any added, removed or reordered key builds a fresh map with fresh
    // requesters. If a key appears twice, the later put replaces the earlier one.
    return remember(keys) { buildMap { keys.forEach { put(it, FocusRequester()) } } }
}
