package com.valreren.app.ui.focus

/**
 * Persistent focus state for the TV UI.
 *
 * Row scroll positions are kept in [rowScrollStates], keyed by row key.
 */
data class AppFocusMemory(

    /** Which top-level zone has active focus. */
    val activeZone: TvFocusZone = TvFocusZone.Content,

    /** Sidebar selection key. */
    val lastSidebarKey: String = "home",

    /**
     * Which requester key was last focused in the content zone.
     * Null means "use the screen's default".
     */
    val lastContentRequesterKey: String? = null,

    /** Which settings category tab was last selected. */
    val lastSettingsCategory: String = "account",

    /**
     * Within settings: last selected item per category.
     * Key = category key, value = item key within that category.
     */
    val lastSettingKeyByCategory: Map<String, String> = emptyMap(),

    /**
     * Row scroll positions keyed by row key.
     * Value = Pair(firstVisibleItemIndex, firstVisibleItemScrollOffset).
     * Updated by [withRowScroll].
     */
    val rowScrollStates: Map<String, Pair<Int, Int>> = emptyMap(),

    /**
     * Breadcrumb trail for the current drill-in stack.
     * Empty = root.
     */
    val breadcrumbTrail: List<String> = emptyList(),

    /**
     * Vertical list scroll index.
     */
    val verticalListIndex: Int = 0,

    /** Timestamp of last update. */
    val lastUpdateTimestamp: Long = 0L,

    ) {
    /** Creates a copy with an updated row scroll position for [rowKey]. */
    fun withRowScroll(rowKey: String, firstVisibleIndex: Int, scrollOffsetPx: Int): AppFocusMemory =
        copy(
            rowScrollStates = rowScrollStates + (rowKey to (firstVisibleIndex to scrollOffsetPx)),
            lastUpdateTimestamp = System.currentTimeMillis()
        )

    /** Returns the saved scroll position for [rowKey], defaulting to (0, 0). */
    fun getRowScroll(rowKey: String): Pair<Int, Int> =
        rowScrollStates[rowKey] ?: (0 to 0)

    /** Returns a copy with the breadcrumb trail replaced. */
    fun withBreadcrumbs(trail: List<String>): AppFocusMemory =
        copy(
            breadcrumbTrail = trail,
            lastUpdateTimestamp = System.currentTimeMillis()
        )

}
