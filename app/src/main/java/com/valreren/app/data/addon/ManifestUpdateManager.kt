package com.valreren.app.data.addon

import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.UnifiedHealthStatus
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Fetches, validates, serializes and hashes addon manifests.
 */
@Singleton
class ManifestUpdateManager @Inject constructor(
    private val client: StremioAddonClient,
    private val json: Json,
) {
    companion object {
        private const val TAG = "ManifestUpdate"
        const val MAX_RETRIES = 2
        const val FETCH_TIMEOUT_MS = 15_000L
    }

    data class ManifestFetchResult(
        val success: Boolean,
        val manifest: AddonManifest? = null,
        val rawJson: String? = null,
        val hash: String? = null,
        val healthStatus: UnifiedHealthStatus,
        val error: String? = null,
        val checkedAt: Long = System.currentTimeMillis(),
    )

    /**
     * Fetch and validate a manifest from the given URL, retrying up to [MAX_RETRIES] times.
     * Returns a [ManifestFetchResult] with the manifest hash and health status.
     */
    suspend fun fetchAndValidate(manifestUrl: String): ManifestFetchResult {
        if (manifestUrl.isBlank() || manifestUrl.startsWith("valreren://")) {
            return ManifestFetchResult(
                success = true,
                healthStatus = UnifiedHealthStatus.HEALTHY,
            )
        }

        var lastError: String? = null
        /**
         * MAX_RETRIES counts total attempts, not extra ones: with 2 the URL is loaded at most
         * twice, and an invalid manifest is fetched again just like a network failure.
         */
        repeat(MAX_RETRIES) { attempt ->
            val result = client.loadManifest(manifestUrl)
            if (result.isSuccess) {
                val manifest = result.getOrThrow()
                val rawJson = serializeManifest(manifest)
                // The hash is taken over this app's own re-encoding of the parsed manifest, not
                // the bytes the server sent, so it only matches hashes made the same way with the
                // same Json settings.
                val hash = sha256(rawJson)

                // Validate minimum required fields
                if (isValidManifest(manifest)) {
                    Log.d(TAG, "Manifest OK ${redactUrl(manifestUrl)} v${manifest.version} hash=${hash.take(8)}")
                    return ManifestFetchResult(
                        success = true,
                        manifest = manifest,
                        rawJson = rawJson,
                        hash = hash,
                        healthStatus = UnifiedHealthStatus.HEALTHY,
                        checkedAt = System.currentTimeMillis(),
                    )
                } else {
                    lastError = "Manifest missing required fields (id, name, version)"
                    Log.w(TAG, "Invalid manifest from ${redactUrl(manifestUrl)}: $lastError")
                }
            } else {
                // Exception messages are cut to 200 characters; a failure with no exception or no
                // message is recorded as "Unknown error".
                lastError = result.exceptionOrNull()?.message?.take(200) ?: "Unknown error"
                Log.w(TAG, "Manifest fetch attempt ${attempt + 1} failed for ${redactUrl(manifestUrl)}: $lastError")
            }
        }

        /**
         * lastError holds only the last attempt's reason; earlier attempts reach the log only.
         */
        return ManifestFetchResult(
            success = false,
            healthStatus = UnifiedHealthStatus.OFFLINE,
            error = lastError,
            checkedAt = System.currentTimeMillis(),
        )
    }

    /** Validate that a manifest has minimum required fields to be usable. */
    fun isValidManifest(manifest: AddonManifest): Boolean {
        return manifest.id.isNotBlank() && manifest.name.isNotBlank() && manifest.version.isNotBlank()
    }

    /** Compute the lowercase hex SHA-256 digest of the UTF-8 input. */
    fun sha256(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // toByteArray() with no charset uses UTF-8; each byte becomes two hex digits, giving 64
        // characters.
        return digest.digest(input.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** Serialize manifest to JSON for hashing. */
    fun serializeManifest(manifest: AddonManifest): String {
        return json.encodeToString(AddonManifest.serializer(), manifest)
    }

    /** Parse a stored raw manifest JSON back to AddonManifest. Returns null if it cannot be parsed. */
    fun parseStoredManifest(rawJson: String): AddonManifest? {
        // Any decode error, such as malformed or incompatible JSON, becomes null rather than being
        // thrown.
        return runCatching {
            json.decodeFromString(AddonManifest.serializer(), rawJson)
        }.getOrNull()
    }

    /** Masks any path segment value following '=' so it is not logged. */
    private fun redactUrl(url: String): String {
        return url.replace(Regex("=[^/]+/"), "=***/")
    }
}
