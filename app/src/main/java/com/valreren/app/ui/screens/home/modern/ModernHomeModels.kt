package com.valreren.app.ui.screens.home.modern

import androidx.compose.ui.unit.dp

/** Hero section proportions. */
internal const val MODERN_HERO_TEXT_WIDTH_FRACTION = 0.42f

/**
 * Text (0.42) and media (0.72) fractions sum past 1, so these areas overlap.
 */
internal const val MODERN_HERO_MEDIA_WIDTH_FRACTION = 0.72f

/** Fraction of the height used by the rows viewport. */
internal const val MODERN_ROWS_VIEWPORT_HEIGHT_FRACTION = 0.52f

/**
 * Fixed height reserved for each row title.
 */
internal val MODERN_ROW_TITLE_HEIGHT = 36.dp

/**
 * Space left below the hero content.
 */
internal val MODERN_HERO_BOTTOM_INSET = 14.dp

/**
 * Start inset for row titles.
 */
internal val MODERN_ROW_HEADER_START_INSET = 52.dp

/**
 * Extra inset applied to a row header when focused.
 */
internal val MODERN_ROW_HEADER_FOCUS_INSET = 8.dp

/** Debounce for hero updates on focus change. */
internal const val MODERN_HERO_FOCUS_DEBOUNCE_MS = 450L

/** Debounce for horizontal focus changes. */
internal const val MODERN_HORIZONTAL_FOCUS_DEBOUNCE_MS = 140L

/** If d-pad focus jumps within this window, treat as rapid horizontal skim. */
internal const val MODERN_RAPID_NAV_THRESHOLD_MS = 130L

/** After a rapid lateral burst, wait this long before starting the debounce timer. */
internal const val MODERN_RAPID_NAV_SETTLE_MS = 400L

/** Minimum item count for Show More. */
internal const val SHOW_MORE_MIN_ITEMS = 15

/** Start loading the next page this many items from the end. */
internal const val LOAD_MORE_NEAR_END_ITEMS = 4
