/*
 * Lists three horizontal positions, Left, Middle and Right, with no extra data.
 */
package com.valreren.app.ui.cards

enum class HorizontalEdge { Left, Middle, Right }
