/*
 * Three button looks, chosen by callers such as ErrorMessage.
 */
package com.valreren.app.ui.components

/** Look of a [ValrerenPillButton]: filled accent, filled surface, or transparent with a border. */
enum class PillButtonVariant {
    Primary,
    Secondary,
    Outline,
}
