/*
 * Logs a handled exception as a warning, with its context tag, class name, message and stack
 * trace.
 */
package com.valreren.app.data.local

import android.util.Log

/**
 * Reports exceptions that are handled and not rethrown, under a short context tag.
 */
object ErrorHandler {
    private const val TAG = "ErrorHandler"

    fun handleException(e: Throwable, context: String) {
        Log.w(TAG, "[$context] ${e.javaClass.simpleName}: ${e.message}", e)
    }
}
