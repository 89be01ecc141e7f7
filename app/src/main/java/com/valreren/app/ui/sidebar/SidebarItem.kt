/*
 * Describes one sidebar entry: its navigation route, string-resource label, icon, optional badge
 * count, and a primary flag that is true by default.
 */
package com.valreren.app.ui.sidebar

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.vector.ImageVector

@Stable
data class SidebarItem(
    val key: String,
    val route: String,
    @param:StringRes val labelResId: Int,
    val icon: ImageVector,
    val badgeCount: Int? = null,
    val isPrimary: Boolean = true,
)
