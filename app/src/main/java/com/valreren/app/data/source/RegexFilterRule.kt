/*
 * Describes one user-defined regex filter rule that can be serialized and is marked stable for
 * Compose. Its factory returns a Result, so an invalid pattern is reported to the caller instead
 * of throwing.
 */
package com.valreren.app.data.source

import androidx.compose.runtime.Stable
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class RegexFilterRule(
    val id: String = UUID.randomUUID().toString(),
    val pattern: String,
    val mode: FilterMode = FilterMode.EXCLUDE,
    val target: FilterTarget = FilterTarget.FILENAME,
    val enabled: Boolean = true,
    val label: String = "",
) {
    companion object {
        fun create(
            pattern: String,
            mode: FilterMode,
            target: FilterTarget,
            label: String = "",
        ): Result<RegexFilterRule> {
            return try {
                // Compiling the pattern here, case-insensitively, only checks that it is valid;
                // the Regex object is thrown away, and any failure becomes an
                // IllegalArgumentException wrapped in Result.failure.
                Regex(pattern, RegexOption.IGNORE_CASE)
                Result.success(RegexFilterRule(pattern = pattern, mode = mode, target = target, label = label))
            } catch (e: Exception) {
                Result.failure(IllegalArgumentException("Invalid regex: ${e.message}", e))
            }
        }
    }
}
