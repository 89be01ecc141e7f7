package com.valreren.app.data.source

import androidx.compose.runtime.Stable

/**
 * Immutable snapshot of device media capabilities.
 * Computed once and cached — hardware doesn't change at runtime.
 */
@Stable
data class DeviceCapabilities(
    val supportsHevcHardware: Boolean = false,
    val supportsAv1Hardware: Boolean = false,
    val supportsDolbyVision: Boolean = false,
    val supportsHdr10: Boolean = false,
    val isAndroidTv: Boolean = false,
    val isLowPowerDevice: Boolean = false
) {
    companion object {
        /**
         * Every flag is false, so callers that fall back to this assume no hardware codec support,
         * no HDR and a regular phone-class device.
         */
        val UNKNOWN = DeviceCapabilities()
    }
}
