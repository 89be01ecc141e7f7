/*
 * Requests keyboard focus through the frame-delayed focus helper and suspends until it returns.
 */
package com.valreren.app.ui.screens.search

import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.util.requestFocusAfterFrames

suspend fun requestKeyboardFocus(keyboardFocusRequester: FocusRequester) = requestFocusAfterFrames(keyboardFocusRequester)
