/*
 * Shows caller content in a full-height panel at the end edge of a full-screen Dialog, sliding in
 * while isExpanded is true. The Dialog's dismiss request and a left D-pad release both call
 * onDismissSideMenu. The panel keeps no state, so the caller must set isExpanded to false for it
 * to hide.
 */
package com.valreren.app.ui.cards

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun TvSidePanel(
    isExpanded: Boolean = false,
    backgroundColor: Color,
    panelWidthFraction: Float = 0.4f,
    onDismissSideMenu: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Enter starts half the panel's width away, so an 800 px panel starts 400 px off. Exit targets
    // a fixed 400 px. Both take 300 ms, linearly.
    AnimatedVisibility(
        visible = isExpanded,
        modifier = Modifier.fillMaxHeight(),
        enter = slideInHorizontally(animationSpec = tween(durationMillis = 300, easing = LinearEasing), initialOffsetX = { it.div(2) }),
        exit = slideOutHorizontally(animationSpec = tween(durationMillis = 300, easing = LinearEasing), targetOffsetX = { 400 })
    ) {
        Dialog(
            onDismissRequest = onDismissSideMenu,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false,
            )
        ) {
            // A preview handler runs before focused children, so the left key reaches it even
            // while the content holds focus.
            Box(modifier = Modifier.fillMaxSize().onPreviewKeyEvent {
                // Only key-up is consumed; key-down and other keys return false and pass on.
                if (it.key == Key.DirectionLeft && it.type == KeyEventType.KeyUp) {
                    onDismissSideMenu()
                    true
                }
                else false
            }, contentAlignment = Alignment.TopEnd) {
                // With platform width off, 0.4 of a 1920 px window gives a 768 px panel.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(panelWidthFraction)
                    .background(backgroundColor), contentAlignment = Alignment.TopStart) {
                    content()
                }
            }
        }
    }
}
