/*
 * Defines the closed set of home-screen actions as a sealed class, with each case either a single
 * object or a data class holding only the values that action needs. A when over HomeIntent can
 * therefore cover every case without an else branch.
 */
package com.valreren.app.ui.screens.home

import com.valreren.app.domain.model.MetaPreview

sealed class HomeIntent {
    data object LoadHome : HomeIntent()
    data class HeroIndexChanged(val index: Int) : HomeIntent()
    data class SetSourceFilter(val filter: String) : HomeIntent()
    /**
     * Both fields are nullable, so any handler must cope with either one being absent.
     */
    data class SeeAll(val catalogType: String?, val catalogId: String?) : HomeIntent()
    data class RetryRow(val rowId: String) : HomeIntent()
    data class RemoveFromContinueWatching(val itemId: String) : HomeIntent()
    data class ScrollPositionChanged(val index: Int) : HomeIntent()
    data class RowScrollChanged(val rowKey: String, val firstVisibleIndex: Int) : HomeIntent()
    data class FocusSettled(val rowIndex: Int, val cardIndex: Int) : HomeIntent()
    data class HeroItemFocused(val item: MetaPreview?) : HomeIntent()
    /** Load the next page for one row. */
    data class LoadMoreForRow(val rowId: String) : HomeIntent()
}
