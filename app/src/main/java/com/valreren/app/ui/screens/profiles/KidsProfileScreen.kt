/*
 * Renders a TV settings page for one kids profile. It loads the profile into the
 * ProfileViewModel's edit form by id and reads everything it shows from profileDetailState.
 * Clicking a content rating, daily limit or bedtime chip only calls the view model's matching
 * update method, which changes the form. Nothing reaches the stored profile until Save copies
 * those three form fields onto detailState.profile and calls updateProfile. A local saved flag and
 * the state's isSaving value together decide when the screen pops the back stack.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

// ── Screen ──────────────────────────────────────────────────────────────────

@Composable
fun KidsProfileScreen(
    profileId: Int,
    navController: NavHostController,
    viewModel: ProfileViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // Collected with the lifecycle, so updates are not read while the screen is stopped. Each
    // emission recomposes the Column, which is how chip highlights follow the update calls further
    // down.
    val detailState by viewModel.profileDetailState.collectAsStateWithLifecycle()
    // Keyed on profileId, so the form is loaded when the screen enters composition and again if
    // the id changes, but not on ordinary recompositions.
    LaunchedEffect(profileId) {
        viewModel.startEditProfile(profileId)
    }

    // Remembered so the same requester survives recomposition. It is attached to the Save button,
    // so the one-time request below gives that button the initial D-pad focus.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so it runs once each time the screen enters composition. The request goes
    // through requestFocusAfterFrames rather than calling requestFocus directly here.
    LaunchedEffect(Unit) {
        requestFocusAfterFrames(focusRequester)
    }

    // Padding comes before verticalScroll in the chain, so the margins stay fixed around the
    // scrolling content instead of scrolling with it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background)
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.xl)
            .verticalScroll(rememberScrollState()),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar value is drawn as 48sp text centred in a square of Space.xxxl, not loaded
            // as an image.
            Text(
                text = detailState.avatar,
                modifier = Modifier.size(UnifiedTokens.Space.xxxl),
                fontSize = 48.sp, textAlign = TextAlign.Center,
            )
            Spacer(Modifier.width(UnifiedTokens.Space.md))
            Column {
                Text("PROFILE: ${detailState.name}", color = NuvioTheme.colors.textPrimary,
                    style = MaterialTheme.typography.displayMedium.copy(fontSize = UnifiedTokens.Type.headline, fontWeight = FontWeight.Bold))
                Text("\ud83d\udc76 Kids Profile \u2014 Parental Controls", color = NuvioTheme.colors.warning,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = UnifiedTokens.Type.body))
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        // The divider is 60 repeated characters, so its drawn width depends on the font rather
        // than on the screen width.
        Text("═".repeat(60), color = NuvioTheme.colors.textDisabled,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = UnifiedTokens.Type.caption))
        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        SectionHeader("IDENTITY")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))
        KidsDetailRow("Name", detailState.name)
        KidsDetailRow("Avatar", "${detailState.avatar}  Change Avatar")
        // Shows only the pinEnabled flag from the form. The same dot is used for both states, so
        // only the word differs.
        KidsDetailRow("PIN lock", if (detailState.pinEnabled) "● Enabled" else "● Disabled")

        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        SectionHeader("CONTENT RESTRICTIONS")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))
        // Reads the current form value, which the chip row below changes on click.
        KidsDetailRow("Max content rating", detailState.contentRating)
        KidsDetailRow("Allowed genres", "Animation, Family, Kids, Comedy")
        KidsDetailRow("Blocked genres", "Horror, Thriller, Crime, Adult")

        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        Text("Max content rating:", color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.control, fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm), verticalAlignment = Alignment.Top) {
            // Only the first four rating options become chips. If the form holds a rating outside
            // those four, for example the fifth of six options, it still appears in the row above,
            // but no chip is highlighted.
            viewModel.contentRatingOptions.take(4).forEach { rating ->
                val isSelected = detailState.contentRating == rating
                val bg = if (isSelected) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surfaceHigh
                // Container and focused colours are the same, so moving focus does not change a
                // chip's background. Selection is shown by bg together with the accent-coloured,
                // bold text.
                Surface(
                    onClick = { viewModel.updateDetailContentRating(rating) },
                    modifier = Modifier.width(80.dp).height(44.dp),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = bg,
                        focusedContainerColor = bg,
                    ),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(rating, color = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.textPrimary,
                            style = MaterialTheme.typography.titleMedium.copy(fontSize = UnifiedTokens.Type.body,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal))
                    }
                }
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        SectionHeader("PARENTAL CONTROLS")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))
        KidsDetailRow("PIN required to switch", "[ON]")
        KidsDetailRow("PIN required to change settings", "[ON]")

        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        Text("Daily watch limit:", color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.control, fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm), verticalAlignment = Alignment.Top) {
            // Options are in hours while the form value is compared in minutes. For an option of
            // 2, limitMin is 120, and the chip is highlighted when dailyWatchLimit equals 120. The
            // click passes the hour value, leaving any conversion to updateDetailDailyWatchLimit.
            viewModel.dailyWatchLimitOptions.forEach { limitHrs ->
                val limitMin = limitHrs * 60
                val isSelected = detailState.dailyWatchLimit == limitMin
                val bg = if (isSelected) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surfaceHigh
                Surface(
                    onClick = { viewModel.updateDetailDailyWatchLimit(limitHrs) },
                    modifier = Modifier.width(80.dp).height(44.dp),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = bg,
                        focusedContainerColor = bg,
                    ),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // An option of 0 is labelled None and matches a stored limit of 0 minutes.
                        // Any other option shows as its hour count with an h suffix, for example
                        // 3h.
                        Text(
                            if (limitHrs == 0) "None" else "${limitHrs}h",
                            color = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.textPrimary,
                            style = MaterialTheme.typography.titleMedium.copy(fontSize = UnifiedTokens.Type.control,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal)
                        )
                    }
                }
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.md))
        Text("Bedtime cutoff:", color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.control, fontWeight = FontWeight.SemiBold))
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm), verticalAlignment = Alignment.Top) {
            // Each option is destructured into two parts. The first is compared with bedtimeCutoff
            // and passed on click; the second is the text shown. These chips are 100dp wide,
            // against 80dp in the other rows.
            viewModel.bedtimeCutoffOptions.forEach { (cutoffTime, cutoffLabel) ->
                val isSelected = detailState.bedtimeCutoff == cutoffTime
                val bg = if (isSelected) NuvioTheme.colors.accentSoft else NuvioTheme.colors.surfaceHigh
                Surface(
                    onClick = { viewModel.updateDetailBedtimeCutoff(cutoffTime) },
                    modifier = Modifier.width(100.dp).height(44.dp),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = bg,
                        focusedContainerColor = bg,
                    ),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(cutoffLabel, color = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.textPrimary,
                            style = MaterialTheme.typography.titleMedium.copy(fontSize = UnifiedTokens.Type.control,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal))
                    }
                }
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        SectionHeader("WATCH HISTORY")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))
        KidsDetailRow("History visible to", "Parent profiles only")

        Spacer(Modifier.height(UnifiedTokens.Space.lg))
        SectionHeader("ADDONS")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))
        KidsDetailRow("Community addons", "Blocked")
        KidsDetailRow("Debrid", "Uses app-wide debrid")
        KidsDetailRow("Trakt", "Not linked")

        Spacer(Modifier.height(UnifiedTokens.Space.xxl))
        // Each option click has already put its change in the view model's form; this writes the
        // form's restrictions to the profile and goes back once they are saved.
        var saved by remember { mutableStateOf(false) }
        // Runs whenever saved or isSaving changes. Once the click has set saved, the screen pops
        // back as soon as isSaving reads false, so a save still in progress keeps the user on this
        // screen until that flag clears.
        LaunchedEffect(saved, detailState.isSaving) { if (saved && !detailState.isSaving) navController.popBackStack() }
        Button(onClick = {
            detailState.profile?.let {
                // Only these three form fields are copied onto the loaded profile. Every other
                // field keeps the value it had in detailState.profile.
                viewModel.updateProfile(it.copy(contentRating = detailState.contentRating, dailyWatchLimit = detailState.dailyWatchLimit, bedtimeCutoff = detailState.bedtimeCutoff))
            }
            saved = true
        },
            modifier = Modifier.width(200.dp).height(UnifiedTokens.Space.xxl).focusRequester(focusRequester),
            colors = ButtonDefaults.colors(containerColor = NuvioTheme.colors.accent, contentColor = NuvioTheme.colors.onPrimary)) {
            Text("SAVE CHANGES")
        }
        Spacer(Modifier.height(UnifiedTokens.Space.xl))
    }
}

// ── Sub-components ──────────────────────────────────────────────────────────

@Composable
private fun SectionHeader(title: String, modifier: Modifier = Modifier) {
    // Section titles share one accent colour, bold weight and 2sp letter spacing, which sets them
    // apart from the row labels.
    Text(title, modifier = modifier, color = NuvioTheme.colors.accent,
        style = MaterialTheme.typography.titleMedium.copy(fontSize = UnifiedTokens.Type.subtitle,
            fontWeight = FontWeight.Bold, letterSpacing = 2.sp))
}

@Composable
private fun KidsDetailRow(label: String, value: String, modifier: Modifier = Modifier) {
    // fillMaxWidth lets the two weighted texts split the full row width between them.
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weights of 0.35 and 0.65 give the label about a third of the row and the value the rest,
        // so values line up in one column across rows. The two leading spaces indent the label
        // under its section header.
        Text(
            "  $label:", modifier = Modifier.weight(0.35f), color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.Medium),
        )
        Text(value, modifier = Modifier.weight(0.65f), color = NuvioTheme.colors.textPrimary,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = UnifiedTokens.Type.body))
    }
}
