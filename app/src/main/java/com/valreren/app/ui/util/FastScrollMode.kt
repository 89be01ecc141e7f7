/*
 * Private enum with two states, None and Vertical, visible only here.
 */
package com.valreren.app.ui.util

private enum class FastScrollMode {
    None,
    Vertical,
}
