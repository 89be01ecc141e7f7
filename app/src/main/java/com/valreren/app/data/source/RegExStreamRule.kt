package com.valreren.app.data.source

import androidx.compose.runtime.Stable

/**
 * Priority defaults to zero, so rules without one rank equally.
 */
@Stable
data class RegExStreamRule(
    val pattern: String,
    val action: RuleAction,
    val priority: Int = 0,
) {
    /**
     * REQUIRE and EXCLUDE drop streams outright, while BOOST and PENALIZE only shift the score.
     */
    enum class RuleAction {
        REQUIRE,   // Stream MUST match this pattern
        EXCLUDE,   // Stream is removed if it matches this pattern
        BOOST,     // Stream score is boosted if it matches
        PENALIZE,  // Stream score is penalized if it matches
    }
}
