package com.valreren.app.data.subtitle

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One subtitle file of an OpenSubtitles REST search; [downloadLink] fetches the gzip-packed file. */
@Serializable
@Stable
data class SubtitleResult(
    @SerialName("IDSubtitleFile") val fileId: String = "",
    @SerialName("SubFileName") val fileName: String = "",
    @SerialName("SubLanguageID") val languageId: String = "",
    @SerialName("LanguageName") val languageName: String = "",
    @SerialName("SubFormat") val format: String = "",
    @SerialName("SubDownloadLink") val downloadLink: String = "",
)
