/*
 * Lists four resolution limits, from 4K only down to no preference.
 */
package com.valreren.app.data.source

enum class ResolutionCutoff {
    FOUR_K_ONLY,
    FOUR_K_PREFERRED,
    ONE_080P_MAX,
    NO_PREFERENCE,
}
