package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance

/** Comparator: priority descending. */
internal val metaAddonsComparator: Comparator<AddonInstance> = compareByDescending { it.priority }
