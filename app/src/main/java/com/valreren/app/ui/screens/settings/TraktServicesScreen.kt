/*
 * Renders the Trakt account settings screen for a TV interface. TraktServicesScreen collects
 * TraktAuthViewModel's state and passes its fields, plus connect and disconnect callbacks, into
 * the private TraktCard. TraktCard is a single focusable card: a click starts authorization when
 * not connected and disconnects when connected. While waiting with both a device code and a
 * verification URL, the card shows them so the user can authorize on another device. When
 * embedded, the screen drops its own background, padding and header so the host layout supplies
 * them.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

@Composable
fun TraktServicesScreen(
    onBack: () -> Unit,
    viewModel: TraktAuthViewModel = hiltViewModel(),
    embedded: Boolean = false,
    modifier: Modifier = Modifier,
    contentFocusRequester: FocusRequester? = null
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // emitted in the background shows up once the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val screenModifier = modifier
        .fillMaxSize()
        .then(if (embedded) Modifier else Modifier.background(NuvioTheme.colors.background))

    // Padding comes before verticalScroll, so it sits outside the scrolling area and the content
    // scrolls inside it.
    Column(
        modifier = screenModifier
            .padding(if (embedded) 0.dp else UnifiedTokens.Space.xl)
            .verticalScroll(rememberScrollState())
    ) {
        if (!embedded) {
            Text(
                text = "Trakt",
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.headline,
                fontWeight = FontWeight.Black
            )
            Spacer(Modifier.height(UnifiedTokens.Space.xxs))
            Text("Sync watch history, ratings, and watchlist", color = NuvioTheme.colors.textSecondary)
            Spacer(Modifier.height(UnifiedTokens.Space.lg))
        }

        // Keying remember on viewModel keeps the same lambda instances across recompositions
        // caused by state changes. A different view model instance produces fresh lambdas.
        val onConnect = remember(viewModel) { { viewModel.startAuth() } }
        val onDisconnect = remember(viewModel) { { viewModel.disconnect() } }
        // contentFocusRequester is passed straight through, so a host can move focus directly onto
        // the card.
        TraktCard(
            isConnected = state.isConnected,
            username = state.username,
            isWaiting = state.isWaiting,
            deviceCode = state.deviceCode,
            verificationUrl = state.verificationUrl,
            error = state.error,
            onConnect = onConnect,
            onDisconnect = onDisconnect,
            focusRequester = contentFocusRequester
        )
    }
}

@Composable
private fun TraktCard(
    isConnected: Boolean,
    username: String?,
    isWaiting: Boolean,
    deviceCode: String?,
    verificationUrl: String?,
    error: String?,
    onConnect: () -> Unit,
    onDisconnect: () -> Unit,
    focusRequester: FocusRequester? = null
) {
    // Tracks the card's own focus through onFocusChanged below and drives the colour choices that
    // follow.
    var focused by remember { mutableStateOf(false) }
    // A focused card fills with onPrimary, so the text switches to background-based colours to
    // stay readable against it.
    val titleColor = if (focused) NuvioTheme.colors.background else NuvioTheme.colors.textPrimary
    val subtitleColor = if (focused) NuvioTheme.colors.background.copy(alpha = 0.62f) else NuvioTheme.colors.textTertiary
    // Focus overrides everything else. Otherwise the action text is red-toned (error) for
    // Disconnect and accent for Connect or Waiting.
    val actionColor = if (focused) NuvioTheme.colors.background.copy(alpha = 0.70f) else if (isConnected) NuvioTheme.colors.error else NuvioTheme.colors.accent
    // onClick depends only on isConnected, so clicking while waiting and not connected calls
    // onConnect again. The focusRequester modifier is attached only when one was given.
    Card(
        onClick = if (isConnected) onDisconnect else onConnect,
        modifier = Modifier.fillMaxWidth().heightIn(min = 70.dp).onFocusChanged { focused = it.isFocused }.then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
        shape = CardDefaults.shape(RoundedCornerShape(UnifiedTokens.Radius.xl)),
        colors = CardDefaults.colors(containerColor = Color.Transparent, focusedContainerColor = NuvioTheme.colors.onPrimary),
        scale = CardDefaults.scale(focusedScale = 1.02f, pressedScale = 1f),
        border = CardDefaults.border(border = Border.None, focusedBorder = Border(BorderStroke(1.dp, NuvioTheme.colors.onPrimary.copy(alpha = 0.30f))))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.md)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The order sets precedence: waiting beats connected, and connected beats error.
                // For example, isConnected = true with a non-null error gives a success dot, not
                // an error dot. The neutral colour shows only when no flag is set and error is
                // null.
                val statusColor = when {
                    isWaiting -> NuvioTheme.colors.accent.copy(alpha = 0.50f)
                    isConnected -> NuvioTheme.colors.success
                    error != null -> NuvioTheme.colors.error
                    else -> NuvioTheme.colors.textTertiary
                }
                Box(modifier = Modifier
                    .size(14.dp)
                    .clip(CircleShape)
                    .background(statusColor)
                )
                Spacer(Modifier.width(UnifiedTokens.Space.sm))
                // weight(1f) lets the title column take the remaining row width, pushing the
                // action label to the far end.
                Column(modifier = Modifier.weight(1f)) {
                    Text("Trakt.tv", color = titleColor, fontWeight = FontWeight.SemiBold)
                    // Connected with username "alice" shows "Connected as @alice". Connected with
                    // a null username falls back to "Connected".
                    Text(
                        text = if (isConnected) username?.let { "Connected as @$it" } ?: "Connected" else "Not connected",
                        color = subtitleColor,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                }
                // As with the status dot, waiting is checked first, so the label reads "Waiting…"
                // even if isConnected is also true.
                Text(
                    text = when {
                        isWaiting -> "Waiting…"
                        isConnected -> "Disconnect"
                        else -> "Connect"
                    },
                    color = actionColor,
                    fontSize = UnifiedTokens.Type.body
                )
            }

            // The device-code panel needs all three values. Waiting without a code or URL shows
            // only the header row.
            if (isWaiting && deviceCode != null && verificationUrl != null) {
                Spacer(Modifier.height(UnifiedTokens.Space.sm))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .background(NuvioTheme.colors.surface)
                        .border(1.dp, NuvioTheme.colors.border, RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .padding(UnifiedTokens.Space.sm)
                ) {
                    Column {
                        Text("Visit this URL on your phone or computer:", color = NuvioTheme.colors.textSecondary, fontSize = UnifiedTokens.Type.caption)
                        Text(verificationUrl, color = NuvioTheme.colors.accent, fontSize = UnifiedTokens.Type.bodySmall)
                        Spacer(Modifier.height(UnifiedTokens.Space.sm))
                        Text("Enter this code:", color = NuvioTheme.colors.textTertiary, fontSize = UnifiedTokens.Type.caption)
                        // Wide letter spacing and centring across the full width spread the code's
                        // characters out so they are easy to copy onto another device.
                        Text(
                            text = deviceCode,
                            modifier = Modifier.fillMaxWidth(),
                            color = NuvioTheme.colors.accent,
                            fontSize = UnifiedTokens.Type.headline,
                            fontWeight = FontWeight.Black,
                            letterSpacing = 8.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }

            // An error is shown only while not connected. Once connected, a leftover error message
            // is hidden here, just as it is ignored by the status dot.
            if (error != null && !isConnected) {
                Spacer(Modifier.height(UnifiedTokens.Space.xs))
                Text(error, color = NuvioTheme.colors.error, fontSize = UnifiedTokens.Type.caption)
            }
        }
    }
}
