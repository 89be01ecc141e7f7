/*
 * Source filter options, each carrying the label shown for it.
 */
package com.valreren.app.ui.screens.search

enum class SourceFilter(val label: String) {
    ANY("Any"),
    CACHED("⚡ Cached on Debrid"),
    FREE("Free Only"),
}
