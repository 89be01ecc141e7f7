/*
 * Names three vertical positions: top, middle and bottom.
 */
package com.valreren.app.ui.cards

enum class VerticalEdge {
    Top,
    Middle,
    Bottom
}
