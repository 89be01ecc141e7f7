/*
 * Holds one dashboard row's display data; rows default to enabled with no subtitle.
 */
package com.valreren.app.ui.settings.dashboard

data class DashboardRowUi(
    val id: String,
    val title: String,
    val subtitle: String = "",
    val enabled: Boolean = true,
)
