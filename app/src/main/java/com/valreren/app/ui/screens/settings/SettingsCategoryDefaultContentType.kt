package com.valreren.app.ui.screens.settings

// Content type used when none is given: every item shares the null type.
object SettingsCategoryDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
