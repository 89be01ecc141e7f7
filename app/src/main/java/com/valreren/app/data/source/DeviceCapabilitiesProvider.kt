/*
 * Builds one DeviceCapabilities value from the device's UI mode, RAM class, build strings and
 * installed video decoders. Reading capabilities runs detectCapabilities once. An emulator check
 * comes first; when it matches, it forces every codec and HDR flag to false and marks the device
 * low power. Each codec flag comes from hasHardwareCodec, which scans all decoders for a MIME type
 * and discards names that isSoftwareOrEmulatorCodec matches.
 */
package com.valreren.app.data.source

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaCodecList
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Detects hardware capabilities relevant to video playback quality.
 *
 * Uses MediaCodecList to probe codec support and checks for TV/low-power indicators.
 * Detection runs once per instance (singleton via Hilt) and results are cached lazily.
 */
@Singleton
class DeviceCapabilitiesProvider @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still run detection only
     * once, and later reads return the same object.
     */
    val capabilities: DeviceCapabilities by lazy { detectCapabilities() }

    private fun detectCapabilities(): DeviceCapabilities {
        val config = context.resources.configuration
        // Masking keeps only the device-type bits of uiMode, so night-mode bits cannot hide a
        // television.
        val isTv = (config.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION

        val isLowRam = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true

        // On emulators no hardware codec support is reported.
        val emulator = isEmulator()

        return DeviceCapabilities(
            supportsHevcHardware = !emulator && hasHardwareCodec("hevc"),
            supportsAv1Hardware = !emulator && hasHardwareCodec("av01"),
            supportsDolbyVision = !emulator && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                hasHardwareCodec("dolby-vision"),
            supportsHdr10 = !emulator && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                hasHardwareCodec("hevc"),
            isAndroidTv = isTv,
            // True on low-RAM devices, emulators, and devices reporting the television
            // feature on API 26-27.
            isLowPowerDevice = isLowRam || emulator ||
                @Suppress("DEPRECATION")
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    context.packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEVISION) == true &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        )
    }

    private fun isEmulator(): Boolean {
        val fingerprint = Build.FINGERPRINT.lowercase()
        val hardware = Build.HARDWARE.lowercase()
        val model = Build.MODEL
        return fingerprint.startsWith("generic") ||
            fingerprint.contains("emulator") ||
            hardware.contains("goldfish") ||
            hardware.contains("ranchu") ||
            model.contains("Emulator", ignoreCase = true) ||
            model.contains("Android SDK built for", ignoreCase = true)
    }

    private fun hasHardwareCodec(codecSuffix: String): Boolean {
        return try {
            // ALL_CODECS includes every codec on the device. With codecSuffix "hevc" the match is
            // "video/hevc", and only decoders whose names pass the software filter count. Any
            // exception reads as no support.
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            val mime = "video/$codecSuffix"
            codecList.codecInfos.any { info ->
                !info.isEncoder &&
                    mime in info.supportedTypes &&
                    !isSoftwareOrEmulatorCodec(info.name)
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun isSoftwareOrEmulatorCodec(name: String): Boolean {
        // Names are lowercased once, so each substring test ignores case.
        val normalized = name.lowercase()
        return normalized.contains("software") ||
            normalized.contains("goldfish") ||
            normalized.contains("ranchu") ||
            normalized.contains("omx.google") ||
            normalized.contains("c2.android")
    }
}
