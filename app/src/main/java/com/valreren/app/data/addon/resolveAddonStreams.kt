package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.Stream

/**
 * Resolve streams from one addon; returns the addon paired with its result.
 */
internal suspend fun StremioAddonClientImpl.resolveAddonStreams(
    addon: AddonInstance, type: String, id: String,
): Pair<AddonInstance, Result<List<Stream>>> =
    addon to fetchStreamsFromAddon(addon, type, id)
