/*
 * Extension that requests a manifest through the client's api and stores it in its cacheManager.
 * Nothing here catches errors, so a failed request reaches the caller, and the cache is written
 * only after a successful fetch.
 */
package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.data.di.SensitiveLogSanitizer
import com.valreren.app.domain.model.AddonManifest
import java.net.URL

// Fetches the manifest from the network and caches it for one day.
internal suspend fun StremioAddonClientImpl.loadManifestFetch(manifestUrl: String, cacheKey: String): AddonManifest {
        val safeManifestUrl = SensitiveLogSanitizer.sanitizeUrlString(manifestUrl)
        if (BuildConfig.DEBUG) {
            // URL(manifestUrl) throws MalformedURLException for a URL without a known protocol,
            // but this line runs only in debug builds.
            Log.d("AddonClient", "manifest fetch url=$safeManifestUrl scheme=${URL(manifestUrl).protocol}")
        }
        val manifest = api.getManifest(manifestUrl)
        if (BuildConfig.DEBUG) {
            Log.d("AddonClient", "manifest fetch ok: ${manifest.id} v${manifest.version} url=$safeManifestUrl")
        }
        cacheManager.set(cacheKey, manifest, 86_400_000L, AddonManifest.serializer())
        return manifest
    }
