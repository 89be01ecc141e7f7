/*
 * Launch states: still loading, or which screen to open next.
 */
package com.valreren.app.ui.screens.launch

sealed class LaunchTarget {
    data object Loading : LaunchTarget()
    data object ProfileSelect : LaunchTarget()
    data object Home : LaunchTarget()
}
