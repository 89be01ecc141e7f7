/*
 * Holds one settings row: its key, label and kind, plus whichever value, options, slider range or
 * button text that kind uses.
 */
package com.valreren.app.ui.settings

data class PremiumSettingItem(
    val key: String,
    val label: String,
    val type: PremiumSettingType,
    val currentValue: String = "",
    val enabled: Boolean = true,
    val options: List<String> = emptyList(),
    val sliderRange: ClosedFloatingPointRange<Float> = 0f..100f,
    val actionLabel: String = "",
    val infoValue: String = "",
)
