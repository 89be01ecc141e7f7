/*
 * Renders the addon install flow for a TV screen: a URL field, Load Manifest and Cancel buttons,
 * dismissible error cards and, once a manifest is loaded, a preview card with Install and Cancel.
 * All data comes in through parameters and every action goes out through callbacks. The caller
 * owns the URL text, the loading and installing flags, both errors and the preview; the only state
 * kept here is a focus flag per control. Focus is moved by keyed effects: a preview-load error
 * returns it to Load Manifest, a newly shown manifest hands it to Install, and any error card is
 * scrolled into view a frame after it appears.
 */
package com.valreren.app.ui.screens.addons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.ui.focus.tv.rememberBringIntoViewRequester
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Stateless entry point. The caller passes the current text and gets each keystroke through
 * onUrlChanged. In answer to onSubmit it sets isLoadingManifest and then fills
 * manifestPreviewError or manifestPreview; in answer to onInstall it sets isInstalling or
 * installError. Both Cancel buttons share onCancel and both error cards share onDismissError, so
 * the caller cannot tell which of the pair was pressed.
 */
@Composable
fun AddonUrlInput(
    urlInput: String,
    onUrlChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onInstall: () -> Unit,
    onCancel: () -> Unit,
    isInstalling: Boolean,
    isLoadingManifest: Boolean,
    installError: String?,
    manifestPreviewError: String?,
    manifestPreview: AddonManifest?,
    showManifestDetails: Boolean,
    onDismissError: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = UnifiedTokens.Space.sm),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        horizontalAlignment = Alignment.Start
    ) {
        // URL Input field
        var isUrlFocused by remember { mutableStateOf(false) }
        // Load Manifest is disabled while it loads, so focus left it: a manifest that fails to load
        // gives it back (one that loads gives it to the preview's Install).
        val loadRequester = remember { FocusRequester() }
        // Keyed on the error text, so it reruns only when that text changes. The same message
        // twice in a row, with no null in between, does not pull focus back a second time. A
        // change to null does rerun the effect, but the check then skips the request.
        LaunchedEffect(manifestPreviewError) { if (manifestPreviewError != null) requestFocusAfterFrames(loadRequester) }
        // An error card stands under the buttons, past the pane's end when the pane is short: it is
        // brought into view when it shows, a frame on, as focus stays on the buttons.
        val errorInView = rememberBringIntoViewRequester()
        // Keyed on both errors, so either one appearing or changing reruns it; both error cards
        // attach to this one requester.
        LaunchedEffect(manifestPreviewError, installError) {
            // withFrameNanos suspends until the next frame, by which time the newly composed card
            // has been laid out and has bounds to scroll to. Asking at once could run before the
            // card exists.
            if (manifestPreviewError != null || installError != null) { withFrameNanos { }; errorInView.bringIntoView() }
        }

        // The Surface is disabled with a no-op click and serves only as the field's frame. Its
        // resting container color is picked by hand from isUrlFocused, which is set from the focus
        // callback, rather than left to the focused color alone.
        Surface(
            onClick = {},
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { isUrlFocused = it.isFocused },
            enabled = false,
            colors = ClickableSurfaceDefaults.colors(
                containerColor = if (isUrlFocused) NuvioTheme.colors.surfaceHigh else NuvioTheme.colors.surface,
                focusedContainerColor = NuvioTheme.colors.surfaceHigh
            ),
            scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
                )
            )
        ) {
            // Edits flow straight out through onUrlChanged and show up only once the caller passes
            // the new text back in as urlInput. If the caller ignores a change, the field keeps
            // its old text.
            BasicTextField(
                value = urlInput,
                onValueChange = onUrlChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.sm),
                textStyle = androidx.compose.ui.text.TextStyle(
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.subtitle
                ),
                singleLine = true,
                cursorBrush = SolidColor(NuvioTheme.colors.accent),
                decorationBox = { innerTextField ->
                    Box {
                        // The hint is drawn only while the text is empty. A single space hides it,
                        // even though Load Manifest stays disabled for blank text.
                        if (urlInput.isEmpty()) {
                            Text(
                                text = "Paste addon manifest URL here (e.g., https://addon.example.com/manifest.json)",
                                color = NuvioTheme.colors.textTertiary,
                                fontSize = UnifiedTokens.Type.body
                            )
                        }
                        // innerTextField must be called for the text and cursor to appear; it
                        // comes after the hint in the Box, so it draws on top of it.
                        innerTextField()
                    }
                }
            )
        }

        // Action buttons: Load / Cancel
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top
        ) {
            // Each button keeps its own remembered focus flag only to switch its resting color;
            // the flag never reaches the caller.
            var isLoadFocused by remember { mutableStateOf(false) }

            // Carries loadRequester so the error effect above can move focus here. It is enabled
            // only when no load is running and the text has a non-space character: an empty string
            // or three spaces both leave it disabled, and so does any isLoadingManifest of true.
            Surface(
                onClick = onSubmit,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(loadRequester)
                    .onFocusChanged { isLoadFocused = it.isFocused },
                enabled = !isLoadingManifest && urlInput.isNotBlank(),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isLoadFocused) NuvioTheme.colors.accent else NuvioTheme.colors.surface,
                    focusedContainerColor = NuvioTheme.colors.accentPulse,
                    disabledContainerColor = NuvioTheme.colors.surfaceHigh
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
                    )
                )
            ) {
                // The label follows isLoadingManifest alone. It reads Loading... while disabled
                // for loading, but Load Manifest while disabled for blank text.
                Text(
                    text = if (isLoadingManifest) "Loading..." else "Load Manifest",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightMedium
                )
            }

            var isCancelFocused by remember { mutableStateOf(false) }

            // Cancel has no enabled rule, so it stays usable during loading and after an error. It
            // calls the same onCancel as the preview's Cancel.
            Surface(
                onClick = onCancel,
                modifier = Modifier
                    .onFocusChanged { isCancelFocused = it.isFocused },
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isCancelFocused) NuvioTheme.colors.error.copy(alpha = 0.2f) else NuvioTheme.colors.surface,
                    focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.2f)
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing)
                    )
                )
            ) {
                Text(
                    text = "Cancel",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.textPrimary,
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = UnifiedTokens.Type.weightMedium
                )
            }
        }

        // Error display
        if (manifestPreviewError != null) {
            // Clicking the card calls onDismissError; the card only goes away once the caller
            // clears manifestPreviewError.
            Surface(
                onClick = onDismissError,
                modifier = Modifier.fillMaxWidth().bringIntoViewRequester(errorInView),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = NuvioTheme.colors.error.copy(alpha = 0.15f)
                )
            ) {
                Text(
                    text = "⚠️ $manifestPreviewError",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.bodySmall
                )
            }
        }

        // Shown independently of the preview error, so both cards can appear at once, sharing
        // errorInView and onDismissError.
        if (installError != null) {
            Surface(
                onClick = onDismissError,
                modifier = Modifier.fillMaxWidth().bringIntoViewRequester(errorInView),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = NuvioTheme.colors.error.copy(alpha = 0.15f)
                )
            ) {
                Text(
                    text = "⚠️ $installError",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.bodySmall
                )
            }
        }

        // Manifest preview
        if (showManifestDetails && manifestPreview != null) {
            // Rendered only when showManifestDetails is true and a preview exists; a preview with
            // the flag false stays hidden. It can show alongside either error card.
            ManifestPreview(
                manifest = manifestPreview,
                isInstalling = isInstalling,
                onInstall = onInstall,
                onCancel = onCancel
            )
        }
    }
}

/**
 * Draws a read-only summary of the loaded manifest followed by Install and Cancel. It holds no
 * state beyond focus flags and reports only through the two callbacks passed down from
 * AddonUrlInput.
 */
@Composable
private fun ManifestPreview(
    manifest: AddonManifest,
    isInstalling: Boolean,
    onInstall: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Focus left Load Manifest while it loaded (disabled): the preview's Install takes it.
    val installRequester = remember { FocusRequester() }
    // Runs when the preview first enters composition and again whenever a different manifest value
    // is passed, so each newly shown manifest moves focus to Install. Recomposing with an equal
    // manifest does not rerun it.
    LaunchedEffect(manifest) { requestFocusAfterFrames(installRequester) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = UnifiedTokens.Space.xs),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        horizontalAlignment = Alignment.Start
    ) {
        // Preview card
        Surface(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.surface
            )
        ) {
            // Sections stack top to bottom. Optional sections add their own Spacer only when they
            // are shown, so a hidden section leaves no gap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(UnifiedTokens.Space.md),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Name + version
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = manifest.name,
                        color = NuvioTheme.colors.textPrimary,
                        fontSize = UnifiedTokens.Type.title,
                        fontWeight = UnifiedTokens.Type.weightBold
                    )
                    // The version is printed as given with a v in front, so 1.2.0 becomes v1.2.0.
                    // SpaceBetween pushes it to the right edge, opposite the name.
                    Text(
                        text = "v${manifest.version}",
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.body
                    )
                }

                // Description
                if (manifest.description.isNotBlank()) {
                    // A blank or whitespace-only description skips both the spacer and the text; a
                    // long one is cut with an ellipsis after three lines.
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    Text(
                        text = manifest.description,
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.body,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3
                    )
                }

                // Resources
                Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
                // The Resources heading is always shown; when the resource list is empty, the line
                // below is empty text.
                Text(
                    text = "Resources:",
                    color = NuvioTheme.colors.accent,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    fontWeight = UnifiedTokens.Type.weightSemiBold
                )
                // Lists each resource by its name field, cut to two lines. For example, resources
                // named catalog and stream give catalog, stream.
                Text(
                    text = manifest.resources.joinToString(", ") { it.name },
                    color = NuvioTheme.colors.textSecondary,
                    fontSize = UnifiedTokens.Type.bodySmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // Types
                if (manifest.types.isNotEmpty()) {
                    // Types are joined as they stand, so movie and series read Content types:
                    // movie, series; an empty list hides the spacer and the line.
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
                    Text(
                        text = "Content types: ${manifest.types.joinToString(", ")}",
                        color = NuvioTheme.colors.textSecondary,
                        fontSize = UnifiedTokens.Type.bodySmall
                    )
                }

                // ID Prefixes
                if (!manifest.idPrefixes.isNullOrEmpty()) {
                    // idPrefixes may be null. The null-or-empty check hides the line in both cases
                    // and lets joinToString run on the list below.
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
                    Text(
                        text = "ID Prefixes: ${manifest.idPrefixes.joinToString(", ")}",
                        color = NuvioTheme.colors.textTertiary,
                        fontSize = UnifiedTokens.Type.caption
                    )
                }

                // Warning for third-party addons
                if (!manifest.id.startsWith("stremio.") &&
                    !manifest.id.contains("cinemeta", ignoreCase = true) &&
                    !manifest.id.contains("opensubtitles", ignoreCase = true)
                ) {
                    // Reached only when the id neither starts with stremio. (case-sensitive) nor
                    // contains cinemeta or opensubtitles in any letter case. So
                    // com.example.streams gets the warning and org.Cinemeta.x does not, while
                    // Stremio.x still gets it.
                    Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
                    // Disabled with a no-op click, so it acts only as a tinted box.
                    Surface(
                        onClick = {},
                        modifier = Modifier.fillMaxWidth(),
                        enabled = false,
                        colors = ClickableSurfaceDefaults.colors(
                            containerColor = NuvioTheme.colors.warning.copy(alpha = 0.12f)
                        )
                    ) {
                        Text(
                            text = "⚠️ Third-party addon — only install from trusted sources",
                            modifier = Modifier.padding(horizontal = UnifiedTokens.Space.sm, vertical = UnifiedTokens.Space.xxs),
                            color = NuvioTheme.colors.warning,
                            fontSize = UnifiedTokens.Type.caption
                        )
                    }
                }
            }
        }

        // Install + Cancel buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
            verticalAlignment = Alignment.Top
        ) {
            var isInstallFocused by remember { mutableStateOf(false) }

            // Carries installRequester for the effect above. enabled = !isInstalling blocks repeat
            // presses while an install runs.
            Surface(
                onClick = onInstall,
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(installRequester)
                    .onFocusChanged { isInstallFocused = it.isFocused },
                enabled = !isInstalling,
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isInstallFocused) {
                        // The resting color follows isInstallFocused, while focusedContainerColor
                        // is a faded success tone.
                        NuvioTheme.colors.success
                    } else {
                        NuvioTheme.colors.surface
                    },
                    focusedContainerColor = NuvioTheme.colors.success.copy(alpha = 0.3f),
                    disabledContainerColor = NuvioTheme.colors.surfaceHigh
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(2.dp, NuvioTheme.colors.success)
                    )
                )
            ) {
                // Label and color follow isInstalling only: Installing... in the disabled text
                // color during an install, and Install in the success color otherwise.
                Text(
                    text = if (isInstalling) "Installing..." else "Install",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
                    color = if (isInstalling) NuvioTheme.colors.textDisabled else NuvioTheme.colors.success,
                    fontSize = UnifiedTokens.Type.subtitle,
                    fontWeight = UnifiedTokens.Type.weightSemiBold
                )
            }

            // This flag is separate from the upper Cancel's, since both buttons can be on screen
            // together; the button calls the same onCancel.
            var isCancel2Focused by remember { mutableStateOf(false) }

            Surface(
                onClick = onCancel,
                modifier = Modifier
                    .onFocusChanged { isCancel2Focused = it.isFocused },
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isCancel2Focused) NuvioTheme.colors.error.copy(alpha = 0.2f) else NuvioTheme.colors.surface,
                    focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.2f)
                ),
                scale = ClickableSurfaceDefaults.scale(focusedScale = 1.03f),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(2.dp, NuvioTheme.colors.error)
                    )
                )
            ) {
                Text(
                    text = "Cancel",
                    modifier = Modifier.padding(horizontal = UnifiedTokens.Space.lg, vertical = UnifiedTokens.Space.sm),
                    color = NuvioTheme.colors.error,
                    fontSize = UnifiedTokens.Type.subtitle,
                    fontWeight = UnifiedTokens.Type.weightSemiBold
                )
            }
        }
    }
}
