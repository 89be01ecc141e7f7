/*
 * Two paths produce the addon's configuration. loadPreset parses the bundled asset on every call
 * and appends one service entry per active debrid account. buildManifestUrl prefers the file saved
 * by the settings screen, falls back to loadPreset, and packs the config object into the URL. A
 * saved file is used exactly as stored, with no accounts merged in.
 */
package com.valreren.app.data.addon

import android.content.Context
import android.util.Base64
import android.util.Log
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.toTorrentioSlug
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the AIOStreams configuration from the preset bundled in the app's assets, with the
 * connected debrid services filled in so the hosted instance can resolve through them.
 */
@Singleton
class AIOStreamsConfigBuilder @Inject constructor(
    @ApplicationContext private val context: Context,
    private val debridService: DebridService,
) {
    companion object {
        private const val TAG = "AIOStreamsConfigBuilder"
        const val PRESET_ASSET = "aiostreams/preset.json"
        /** Where the AIOStreams settings screen saves the edited preset, in the app's files dir. */
        const val USER_CONFIG_FILE = "aiostreams-user-config.json"
    }

    /**
     * The addon's manifest URL under [baseUrl]: the user's saved config (else the bundled preset's)
     * as one URL-safe Base64 path segment. Null when neither can be read.
     */
    fun buildManifestUrl(baseUrl: String): String? {
        // A missing file and a file holding invalid JSON both give null here, so the preset is
        // used without raising any error.
        val saved = File(context.filesDir, USER_CONFIG_FILE).takeIf { it.exists() }
            ?.let { runCatching { JSONObject(it.readText()) }.getOrNull() }
        val config = (saved ?: loadPreset())?.optJSONObject("config") ?: return null
        // URL-safe letters, no '=' padding and no line breaks keep the result a single path
        // segment; for example, a 7-byte config encodes to 10 characters.
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        return "$baseUrl/${Base64.encodeToString(config.toString().toByteArray(), flags)}/manifest.json"
    }

    /**
     * The bundled preset as a fresh, editable object, or null when the asset is missing or is not
     * valid JSON. Its config.services lists every connected debrid service with its key; services
     * already named in the preset keep their entry.
     */
    fun loadPreset(): JSONObject? {
        val preset = try {
            JSONObject(context.assets.open(PRESET_ASSET).bufferedReader().use { it.readText() })
        } catch (e: Exception) {
            Log.e(TAG, "Failed to read $PRESET_ASSET", e)
            return null
        }
        // Missing config or services objects are created and attached first, so the entries added
        // below end up in the returned preset.
        val config = preset.optJSONObject("config") ?: JSONObject().also { preset.put("config", it) }
        val services = config.optJSONArray("services") ?: JSONArray().also { config.put("services", it) }
        val named = (0 until services.length()).mapNotNull { services.optJSONObject(it)?.optString("id") }.toSet()
        for (account in debridService.getActiveAccounts()) {
            val id = account.provider.toTorrentioSlug()
            // For example, if the preset lists id X, an account mapping to X is skipped, while one
            // mapping to Y is appended with enabled set to true and its token as
            // credentials.apiKey.
            if (id in named) continue
            services.put(
                JSONObject()
                    .put("id", id)
                    .put("enabled", true)
                    .put("credentials", JSONObject().put("apiKey", account.token))
            )
        }
        return preset
    }
}
