package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance

/** Orders catalog addons by priority, highest first. */
internal val catalogAddonsComparator: Comparator<AddonInstance> = compareByDescending { it.priority }
