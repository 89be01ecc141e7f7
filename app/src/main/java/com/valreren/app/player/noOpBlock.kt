/*
 * Declares a suspending function that does nothing and returns at once.
 */
package com.valreren.app.player

internal suspend fun noOpBlock() {}
