package com.valreren.app.ui.cards

// ── Public Types ─────────────────────────────────────────────────────────────

data class CardEdge(
    val horizontal: HorizontalEdge = HorizontalEdge.Middle,
    val vertical: VerticalEdge = VerticalEdge.Middle
)
