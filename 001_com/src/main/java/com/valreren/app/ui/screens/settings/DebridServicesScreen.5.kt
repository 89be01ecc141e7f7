package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.valreren.app.ui.focus.rememberTvFocusState
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics

// Card for one debrid provider: connection state, the device-code block and the error line.
// A connected card is focusable and disconnects on click.
@Composable
private fun DebridProviderCard(
    item: DebridAuthUiItem,
    onDeviceAuth: () -> Unit,
    onApiKey: () -> Unit,
    onQrLogin: () -> Unit,
    onDisconnect: () -> Unit,
    embedded: Boolean = false,
    contentFocusRequester: FocusRequester? = null,
) {
    val layout = rememberTvLayoutMetrics()
    val isConnected = item.status == "connected"
    // An expired session counts as waiting, so its code block stays visible and the auth chips
    // stay hidden until the user restarts device login.
    val isWaiting = item.status == "waiting" || item.status == "expired"
    // The code block needs both the code and the verification URL; a "failed" status still shows
    // them so the user can see which code was being polled.
    val showDeviceCode = item.deviceCode != null && item.verificationUrl != null &&
        (isWaiting || item.status == "failed")

    val cardContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(14.dp)
                        .clip(CircleShape)
                        .background(
                            when {
                                // Waiting is checked first, so a pending or expired session shows
                                // the dimmed accent dot even if an error is also set.
                                isWaiting -> NuvioTheme.colors.accent.copy(alpha = 0.5f)
                                isConnected -> NuvioTheme.colors.success
                                // An error only turns the dot red when the provider is neither
                                // waiting nor connected.
                                item.error != null -> NuvioTheme.colors.error
                                else -> NuvioTheme.colors.textTertiary
                            },
                        ),
                )

                Spacer(modifier = Modifier.width(UnifiedTokens.Space.sm))

                Text(
                    text = item.provider.displayName,
                    color = NuvioTheme.colors.textPrimary,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )

                // The weighted spacer pushes the "Disconnect" label to the right edge of the row.
                Spacer(modifier = Modifier.weight(1f))

                if (isConnected) {
                    Text(
                        text = "Disconnect",
                        color = NuvioTheme.colors.error,
                        fontSize = UnifiedTokens.Type.body,
                    )
                }
            }

            // Auth chips appear only when no flow is active: hidden while connected, waiting or
            // expired, and when an API key is being asked for.
            if (!isConnected && !isWaiting && item.status != "api_key_required") {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                AuthChipsRow(
                    item = item,
                    onDeviceAuth = onDeviceAuth,
                    onApiKey = onApiKey,
                    onQrLogin = onQrLogin,
                    contentFocusRequester,
                )
            }

            if (showDeviceCode) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .background(NuvioTheme.colors.surface)
                        .border(1.dp, NuvioTheme.colors.border, RoundedCornerShape(UnifiedTokens.Radius.sm))
                        .padding(UnifiedTokens.Space.sm),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        Text(
                            text = debridAuthInstructions(item.provider),
                            color = NuvioTheme.colors.textSecondary,
                            fontSize = UnifiedTokens.Type.caption,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

                        // The null fallbacks never show an empty string here, because
                        // showDeviceCode already requires both values to be non-null.
                        Text(
                            text = item.verificationUrl ?: "",
                            color = NuvioTheme.colors.accent,
                            fontSize = UnifiedTokens.Type.bodySmall,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))

                        Text(
                            text = "Your code",
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = UnifiedTokens.Type.caption,
                        )
                        Text(
                            text = item.deviceCode ?: "",
                            modifier = Modifier.fillMaxWidth(),
                            color = NuvioTheme.colors.accent,
                            fontSize =
                                if (layout.isCompact) UnifiedTokens.Type.sectionTitle
                                else UnifiedTokens.Type.headline,
                            fontWeight = FontWeight.Black,
                            letterSpacing = if (layout.isCompact) 4.sp else 8.sp,
                            textAlign = TextAlign.Center,
                        )

                        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

                        // Only the expired state gets its own hint; waiting and failed both show
                        // the 30-minute waiting hint.
                        Text(
                            text =
                                if (item.status == "expired") {
                                    "Session ended — code stays visible. Tap Device login to poll again after authorizing."
                                } else {
                                    "Waiting up to 30 minutes — take your time to authorize in the browser."
                                },
                            color = NuvioTheme.colors.textTertiary,
                            fontSize = layout.bodySp.sp,
                        )
                    }
                }
            } else if (isWaiting) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                Text(
                    text = "Generating device code…",
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                )
            }

            // The error line shows only when no code block is displayed, except for an expired
            // session, where both the still-visible code and the error appear together.
            if (item.error != null && !isConnected && (!showDeviceCode || item.status == "expired")) {
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                Text(
                    text = item.error,
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.caption,
                )
            }
        }
    }

    val cardShape = RoundedCornerShape(settingsSecondaryCardRadius)
    // Embedded cards keep the same outer and inner padding but drop the clip, background and
    // border, so they sit flat inside a parent surface.
    val baseModifier =
        if (embedded) {
            Modifier
                .fillMaxWidth()
                .padding(vertical = UnifiedTokens.Space.xxs)
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm)
        } else {
            Modifier
                .fillMaxWidth()
                .padding(vertical = UnifiedTokens.Space.xxs)
                .clip(cardShape)
                .background(NuvioTheme.colors.backgroundCard)
                .border(1.dp, NuvioTheme.colors.border, cardShape)
                .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm)
        }

    // Only a connected card is focusable and clickable, and a click disconnects. Otherwise focus
    // goes to the auth chips, which receive contentFocusRequester instead.
    if (isConnected) {
        // The same interaction source feeds both focusable and clickable, so focus and press state
        // are tracked together. The indication is null, so no ripple is drawn.
        val clickableSource = rememberTvFocusState().component1()
        Box(
            modifier =
                baseModifier
                    .then(
                        if (contentFocusRequester != null) {
                            Modifier.focusRequester(contentFocusRequester)
                        } else {
                            Modifier
                        },
                    )
                    .focusable(interactionSource = clickableSource)
                    .clickable(
                        interactionSource = clickableSource,
                        indication = null,
                        onClick = onDisconnect,
                    ),
            contentAlignment = Alignment.TopStart,
        ) {
            cardContent()
        }
    } else {
        Box(
            modifier = baseModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            cardContent()
        }
    }
}
