/*
 * One picker choice: its value, title, and optional description, trailing text and title font.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.ui.text.font.FontFamily

data class SettingsPickerOption<T>(
    val value: T,
    val title: String,
    val description: String? = null,
    val trailing: String? = null,
    val titleFontFamily: FontFamily? = null,
)
