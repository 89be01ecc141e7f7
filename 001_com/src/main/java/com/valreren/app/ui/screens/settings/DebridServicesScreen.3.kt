package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

// The QR authorization overlay: a centred column with the
// title, provider name, QR code image, auth link, status and error messages,
// and a dismiss surface at the bottom.

@Composable
private fun DebridQrAuthOverlay(
    qrState: DebridAuthViewModel.DebridQrAuthState,
    onStop: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        Text(
            text = "Scan QR to Authorize",
            color = NuvioTheme.colors.textPrimary,
            fontSize = UnifiedTokens.Type.sectionTitle,
            fontWeight = UnifiedTokens.Type.weightBold,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xxs))
        // The provider line is omitted entirely when no provider is set, leaving only the fixed
        // xxs gap under the title.
        qrState.provider?.let { provider ->
            Text(
                text = provider.displayName,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.subtitle,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.md))

        when {
            // While loading, the instruction text is replaced by a progress message; the QR image,
            // link, status and error rows further down still render if their values are set.
            qrState.isLoading -> Text(
                text = "Creating QR code…",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
            )
            else -> Text(
                text = "Scan with your phone to enter your\n" +
                    "${qrState.provider?.displayName ?: "debrid"} API key or authorize.",
                color = NuvioTheme.colors.textSecondary,
                fontSize = UnifiedTokens.Type.body,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xxl),
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // The image appears only once a bitmap exists; the light background stays behind the code
        // even on a dark theme.
        qrState.qrCodeBitmap?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "QR code for debrid auth",
                modifier = Modifier
                    .size(280.dp)
                    .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                    .background(NuvioTheme.colors.onPrimary),
            )
        }

        // Each optional row brings its own top spacer inside the let, so an absent value leaves no
        // stray gap.
        qrState.authUrl?.let { url ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = url,
                color = NuvioTheme.colors.accent,
                fontSize = UnifiedTokens.Type.bodySmall,
                fontWeight = UnifiedTokens.Type.weightMedium,
            )
        }

        qrState.statusText?.let { status ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = status,
                color = NuvioTheme.colors.success,
                fontSize = UnifiedTokens.Type.body,
                fontWeight = UnifiedTokens.Type.weightSemiBold,
            )
        }

        qrState.error?.let { error ->
            Spacer(Modifier.height(UnifiedTokens.Space.sm))
            Text(
                text = error,
                color = NuvioTheme.colors.error,
                fontSize = UnifiedTokens.Type.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.xl),
            )
        }

        // The weighted spacer soaks up all leftover height, so the Dismiss surface always sits at
        // the bottom no matter which optional rows above are present.
        Spacer(Modifier.weight(1f))

        Surface(
            onClick = onStop,
            modifier = Modifier.fillMaxWidth(),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.surface,
                focusedContainerColor = NuvioTheme.colors.surfaceHigh,
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.accent),
                ),
            ),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = UnifiedTokens.Space.md),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "Dismiss",
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightSemiBold,
                )
            }
        }
        // Bottom margin keeps the Dismiss surface off the screen edge.
        Spacer(Modifier.height(UnifiedTokens.Space.xxl))
    }
}

/**
 * A settings card for one debrid provider: its mark, name and status on top, then Set Up or Update
 * Token, QR Code, and Clear once enabled.
 */
@Composable
private fun DebridProviderCard(
    info: ProviderCardInfo,
    modifier: Modifier = Modifier,
    onSetCredentials: () -> Unit,
    onAuthorize: () -> Unit,
    onClear: () -> Unit,
) {
    val colors = NuvioTheme.colors
    val s = debridProviderStyle(info.provider)
    val provider = info.provider

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.lg))
            .background(colors.background.copy(alpha = 0.48f))
            .border(
                width = 2.dp,
                color = if (info.isConnected) colors.success else s.ring.copy(alpha = 0.45f),
                shape = RoundedCornerShape(UnifiedTokens.Radius.lg),
            )
            .padding(UnifiedTokens.Space.md),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NuvioDebridMark(
                marks = s.marks,
                accent = if (info.isConnected) colors.success else s.accent,
                modifier = Modifier.size(54.dp),
            )
            Spacer(Modifier.width(8.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(
                    text = provider.displayName,
                    color = colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(4.dp)
                            .clip(CircleShape)
                            .background(if (info.isConnected) colors.success else colors.textTertiary),
                    )
                    Spacer(Modifier.width(4.dp))
                    // Order matters: a connected provider reads "Connected" even when it is also
                    // enabled, and "Untested" is shown only when neither flag is set.
                    Text(
                        text = when {
                            info.isConnected -> "Connected"
                            info.isEnabled -> "Needs Setup"
                            else -> "Untested"
                        },
                        color = if (info.isConnected) colors.success else colors.textSecondary,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        Spacer(Modifier.height(3.dp))

        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label depends on isEnabled, not isConnected, so an enabled but unconnected
                // provider already offers "Update Token".
                DebridSetupButton(
                    label = if (info.isEnabled) "Update Token" else "Set Up",
                    modifier = Modifier.weight(1f),
                    onClick = onSetCredentials,
                )
                // The empty weighted spacer keeps the single button at half width, so it lines up
                // with the QR Code button in the row below.
                Spacer(Modifier.weight(1f))
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every provider can be authorized via QR code
                DebridSetupButton(
                    label = "QR Code",
                    modifier = Modifier.weight(1f),
                    onClick = onAuthorize,
                )

                // Clear is offered only for an enabled provider, since there is nothing to remove
                // otherwise.
                if (info.isEnabled) {
                    // Only a fixed 2.dp gap here; both buttons carry weight 1f, so each gets half
                    // of what remains.
                    Spacer(Modifier.width(2.dp))
                    DebridSetupButton(
                        label = "Clear",
                        modifier = Modifier.weight(1f),
                        onClick = onClear,
                        destructive = true,
                    )
                } else {
                    // With no Clear button, this weighted spacer takes its slot so the QR Code
                    // button stays at half width instead of stretching across the card.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
