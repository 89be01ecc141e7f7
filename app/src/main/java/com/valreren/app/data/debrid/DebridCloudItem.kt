/*
 * Describes one item held in a provider's cloud; progress, size and playable URL default to null,
 * and fileCount defaults to zero.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.DebridProvider

@Stable
data class DebridCloudItem(
    val provider: DebridProvider,
    val id: String,
    val name: String,
    val status: String,
    val progress: Float? = null,
    val sizeBytes: Long? = null,
    val fileCount: Int = 0,
    val playableUrl: String? = null,
)
