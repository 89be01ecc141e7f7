package com.valreren.app.data.addon

import com.google.gson.reflect.TypeToken
import com.valreren.app.domain.model.AddonManifest

/** Gson [TypeToken] for the on-disk manifest-cache map. */
internal class AddonManifestCacheType : TypeToken<Map<String, AddonManifest>>()
