package com.valreren.app.data.trailer

/**
 * One stream of a video as the player answer lists it. [score] ranks quality (higher is better),
 * [hasN] marks URLs carrying the `n` parameter (throttled unless transformed), [priority] breaks
 * ties (lower first), [ext] is the container ("mp4", "webm").
 */
data class StreamCandidate(
    val url: String,
    val ext: String,
    val score: Int,
    val hasN: Boolean,
    val priority: Int,
    val hasVideo: Boolean,
    val hasAudio: Boolean,
)
