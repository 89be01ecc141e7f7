package com.valreren.app.data.addon

/** Fixed TTL values per method. */
object CacheTtl {
    /**
     * Example: CATALOG is 15 * 60 * 1000 = 900,000 ms.
     */
    const val CATALOG = 15 * 60 * 1000L           // 15 minutes
    const val META = 6 * 60 * 60 * 1000L          // 6 hours
    const val STREAM = 2 * 60 * 60 * 1000L        // 2 hours
    /**
     * SUBTITLE and MANIFEST share the same 86,400,000 ms lifetime.
     */
    const val SUBTITLE = 24 * 60 * 60 * 1000L     // 24 hours
    const val MANIFEST = 24 * 60 * 60 * 1000L     // 24 hours
}
