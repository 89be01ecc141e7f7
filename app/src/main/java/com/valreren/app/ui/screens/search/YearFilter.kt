/*
 * Release-year filter buckets; each label is the text shown for its option.
 */
package com.valreren.app.ui.screens.search

enum class YearFilter(val label: String) {
    ANY("Any"), Y2024_PLUS("2024+"), Y2020_2023("2020–2023"), Y2010S("2010s"), OLDER("Older"),
}
