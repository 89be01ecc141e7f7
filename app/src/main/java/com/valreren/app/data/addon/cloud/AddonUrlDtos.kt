package com.valreren.app.data.addon.cloud

import kotlinx.serialization.Serializable

/**
 * An addon-URL session: code goes into the entry page URL shown as a QR code; id and deviceSecret
 * let only this TV read what the phone submits. configuredUrl is set once a URL was submitted.
 */
@Serializable
data class AddonUrlSessionResponse(
    val id: String,
    val code: String,
    val deviceSecret: String = "",
    val status: String = "pending",
    val configuredUrl: String? = null,
    val expiresAt: Long? = null,
)

/** One manifest URL pasted on the phone. */
@Serializable
data class AddonUrlSubmission(
    val manifestUrl: String,
    val submittedAt: Long? = null,
)

/** Reply to a device poll; submittedUrl is null until the phone has sent a URL. */
@Serializable
data class AddonUrlSessionWriteResponse(
    val submittedUrl: AddonUrlSubmission? = null,
)
