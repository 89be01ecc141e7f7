/*
 * Stacks caller content over a full-size ambient backdrop that is registered as the haze source of
 * the given state. Blur effects tied to that state sample only this backdrop layer, not the
 * content drawn above it.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valreren.app.ui.components.glass.glassAmbientBackground
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

/**
 * The ambient glass backdrop behind the chrome. It is the haze source of [hazeState], so glass
 * panels drawn over it (the sidebar) blur it.
 */
@Composable
fun GlassBackground(
    hazeState: HazeState,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier.fillMaxSize()) {
        // matchParentSize sizes this layer from the Box after the content is measured, so it never
        // changes the Box's size. Because it is the first child, it is drawn underneath the
        // content.
        Box(
            modifier = Modifier
                .matchParentSize()
                .glassAmbientBackground()
                .hazeSource(hazeState),
        )
        content()
    }
}
