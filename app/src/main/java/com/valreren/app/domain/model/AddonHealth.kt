package com.valreren.app.domain.model

/** Health status of an add-on. */
enum class AddonHealth(val severity: Int) {
    /**
     * Severity rises from OFFLINE at 0 to HEALTHY at 4.
     */
    OFFLINE(0), FAILING(1), SLOW(2), UNKNOWN(3), HEALTHY(4)
}
