/*
 * Pairs a HomeRow with a String key; equality and hashing compare both.
 */
package com.valreren.app.ui.screens.home.modern

import com.valreren.app.domain.model.HomeRow

internal data class ModernHomeRowEntry(
    val key: String,
    val row: HomeRow,
)
