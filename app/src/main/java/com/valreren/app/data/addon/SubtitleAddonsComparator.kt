package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance

/** Orders subtitle addons by priority, highest first. */
internal val subtitleAddonsComparator: Comparator<AddonInstance> = compareByDescending { it.priority }
