package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance

/** Orders stream addons by priority, highest first. */
internal val streamAddonsComparator: Comparator<AddonInstance> = compareByDescending { it.priority }
