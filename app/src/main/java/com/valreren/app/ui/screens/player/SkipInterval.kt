package com.valreren.app.ui.screens.player

/** A skippable span of the episode in seconds; [type] is the segment kind ("intro", "recap", "outro", ...). */
data class SkipInterval(
    val startTime: Float,
    val endTime: Float,
    val type: String?,
)
