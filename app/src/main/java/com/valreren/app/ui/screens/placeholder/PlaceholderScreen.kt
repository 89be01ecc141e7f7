/*
 * Shows a centered title, a message and one "Go Home" button, and makes that button the screen's
 * focus target. A single FocusRequester is kept across recompositions and attached to the button.
 * It is requested from a launched effect and registered with the chrome under a lowercased route
 * key, so focus can be handed back to the button. Pressing the button calls the caller's
 * onNavigateToHome.
 */
package com.valreren.app.ui.screens.placeholder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

@Composable
fun PlaceholderScreen(
    title: String,
    message: String,
    navController: NavController,
    onNavigateToHome: () -> Unit
) {
    // remember keeps one requester instance, so the effect, the chrome registration and the button
    // all refer to the same object.
    val contentFocusRequester = remember { FocusRequester() }
    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition. The requester it targets is bound to the button further down.
    LaunchedEffect(Unit) { contentFocusRequester.requestFocusAfterFrames() }

    // Route key under which the chrome hands focus back to this screen
    val routeKey = when (title.lowercase()) {
        "trending" -> "trending"
        "categories" -> "categories"
        else -> title.lowercase()
    }
    // The same requester serves as the content target and as the only entry in the map. For
    // example, the title "Trending" registers it under the key "trending".
    RegisterChromeFocus(
        contentFocusRequester = contentFocusRequester,
        entryFocusRequesterMap = mapOf(routeKey to contentFocusRequester)
    )

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the title exactly as passed; only the route key is lowercased.
            Text(
                text = title,
                color = NuvioTheme.colors.textPrimary,
                fontSize = UnifiedTokens.Type.headline,
                fontWeight = UnifiedTokens.Type.weightBold
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = message,
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))
            // This is the only element carrying contentFocusRequester, so every focus request
            // above lands here. The fixed 200.dp width keeps its size independent of the label.
            Button(
                onClick = onNavigateToHome,
                modifier = Modifier
                    .width(200.dp)
                    .focusRequester(contentFocusRequester),
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.accent,
                    contentColor = Color.White
                )
            ) {
                Text(text = "Go Home")
            }
        }
    }
}
