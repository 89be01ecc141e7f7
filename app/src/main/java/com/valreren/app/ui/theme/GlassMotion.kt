/*
 * Holds one shared spring for glass focus scaling. With no-bounce damping, the scale reaches its
 * target without overshooting.
 */
package com.valreren.app.ui.theme

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

/** Motion of glass controls: the focus scale settles with a light, unbouncy spring. */
object GlassMotion {
    val focusSpring: SpringSpec<Float> = spring(
        dampingRatio = Spring.DampingRatioNoBouncy,
        stiffness = Spring.StiffnessMediumLow,
    )
}
