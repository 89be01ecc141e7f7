package com.valreren.app.ui.scaffold

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.focus.FocusRequester

/** Whether the chrome's sidebar is expanded; false outside a sidebar scaffold. */
val LocalSidebarExpanded = compositionLocalOf { false }

/** The scaffold's content focus requester, or null outside a sidebar scaffold. */
val LocalContentFocusRequester = staticCompositionLocalOf<FocusRequester?> { null }
