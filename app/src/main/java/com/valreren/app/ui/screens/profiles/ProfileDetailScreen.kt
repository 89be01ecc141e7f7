/*
 * Renders a read-only summary of one profile's settings for a TV screen from the detail state the
 * ProfileViewModel exposes, and offers routes to editing, parental controls, watch history and
 * deletion. On entry it asks the view model to start editing the given profile. While a local
 * editing flag is set, it hands the whole screen to ProfileCreateScreen with the same view model,
 * and on return it starts editing again so the summary reflects the save. D-pad focus among the
 * lower actions is wired by hand through four focus requesters, and Back or Escape pops the
 * navigation stack. A confirmation dialog guards deletion, and SectionHeader and DetailRow format
 * headings and label/value rows.
 */
package com.valreren.app.ui.screens.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.screens.history.HistoryViewModel
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Profile Detail Screen — shows ALL profile settings as documented display.
 */
@Composable
fun ProfileDetailScreen(
    profileId: Int,
    navController: NavHostController,
    viewModel: ProfileViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // Every row below reads from this collected state, so each new value from the view model
    // recomposes the summary with current text.
    val detailState by viewModel.profileDetailState.collectAsStateWithLifecycle()
    // Kept in remember, so it survives recomposition; the dialog at the end of the function is
    // composed only while this is true.
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Attached to the dialog's Cancel button, so opening the dialog puts focus on the
    // non-destructive choice rather than on Delete.
    val deleteConfirmFocusRequester = remember { FocusRequester() }

    // Load profile data when screen opens
    LaunchedEffect(profileId) {
        // Keyed on profileId, so it runs once per id, and again only if the screen is recomposed
        // with a different id.
        viewModel.startEditProfile(profileId)
    }

    // The editor is the creator in its editing form, on this screen's loaded state; it comes back
    // here with the saved profile reloaded.
    var editing by remember { mutableStateOf(false) }
    // While editing is true the function returns right after composing the editor, so the summary,
    // its focus requesters, the history view model and the delete dialog are not composed at all.
    if (editing) {
        // Passing this screen's view model makes the editor work on the same state that
        // startEditProfile filled, and the back callback reloads that state before the summary
        // reappears.
        ProfileCreateScreen(
            isEditing = true,
            onNavigateBack = { editing = false; viewModel.startEditProfile(profileId) },
            viewModel = viewModel,
        )
        return
    }
    // Obtained after the early return, so it exists only in summary mode; the Clear watch history
    // surface is its only user here.
    val historyViewModel: HistoryViewModel = hiltViewModel()

    // The four requesters form a vertical chain: history, clear, delete, back. Each link is set
    // explicitly with focusProperties below, so D-pad up/down between these controls follows that
    // order rather than a geometric search.
    val historyButtonRequester = remember { FocusRequester() }
    val clearHistoryButtonRequester = remember { FocusRequester() }
    val deleteButtonRequester = remember { FocusRequester() }
    val backButtonRequester = remember { FocusRequester() }

    // Auto-focus first item
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs whenever this part of the function enters composition,
        // including after returning from the editor, which puts focus on the history surface
        // again.
        historyButtonRequester.requestFocusAfterFrames()
    }

    // Request focus for the delete dialog when it opens
    LaunchedEffect(showDeleteConfirm) {
        // The effect restarts on every change of the flag, but only the change to true requests
        // focus; closing the dialog requests nothing.
        if (showDeleteConfirm) {
            deleteConfirmFocusRequester.requestFocusAfterFrames()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background)
            .padding(horizontal = UnifiedTokens.Space.xxl, vertical = UnifiedTokens.Space.xl)
            .verticalScroll(rememberScrollState())
            .onPreviewKeyEvent {
                // onPreviewKeyEvent sees keys before the focused child does, so Back or Escape
                // leaves the screen even while a button holds focus. Only KeyDown is consumed;
                // returning true stops the event there.
                if (it.type == KeyEventType.KeyDown && (it.key == Key.Back || it.key == Key.Escape)) {
                    navController.popBackStack(); true
                } else false
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ═══════════════════════════════════════════════════════════════
        // HEADER: Avatar + Profile Name + Type badge
        // ═══════════════════════════════════════════════════════════════
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar string is drawn as large text centred in a 64dp box.
            Text(
                text = detailState.avatar,
                modifier = Modifier.size(64.dp),
                fontSize = 48.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.width(UnifiedTokens.Space.md))
            Column {
                Text(
                    text = "PROFILE: ${detailState.name}",
                    style = MaterialTheme.typography.displayMedium.copy(
                        fontSize = UnifiedTokens.Type.headline,
                        fontWeight = FontWeight.Bold,
                    ),
                    color = NuvioTheme.colors.textPrimary,
                )
                // The kids badge appears only for kids profiles; standard profiles show the name
                // line alone.
                if (detailState.isKidsProfile) {
                    Text(
                        text = "👶 Kids Profile",
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontSize = UnifiedTokens.Type.body,
                        ),
                        color = NuvioTheme.colors.warning,
                    )
                }
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        // A fixed rule of 60 characters, so its length does not follow the screen width.
        Text(
            text = "═".repeat(60),
            style = MaterialTheme.typography.bodySmall.copy(fontSize = UnifiedTokens.Type.caption),
            color = NuvioTheme.colors.textDisabled,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // IDENTITY SECTION
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("IDENTITY")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        DetailRow("Name", detailState.name)
        // "Change Avatar" is plain text in the value column and has no click handler.
        DetailRow("Avatar", "${detailState.avatar}  Change Avatar")
        // Only a status line; the PIN action available here is the Remove PIN button below.
        DetailRow("PIN lock", if (detailState.pinEnabled) "● Enabled" else "Not set → Set PIN")
        DetailRow("Profile type", if (detailState.isKidsProfile) "Kids" else "Standard")
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
            // Setting the flag makes the next recomposition take the early-return path into the
            // editor.
            Button(onClick = { editing = true }) { Text("Edit Profile") }
            if (detailState.pinEnabled) {
                // The detail flag is set to false right after the pin call, so on recomposition
                // the PIN row reads "Not set" and this button disappears.
                Button(onClick = { viewModel.setProfilePin(profileId, ""); viewModel.updateDetailPinEnabled(false) }) { Text("Remove PIN") }
            }
            if (detailState.isKidsProfile) {
                // Every {profileId} placeholder in the route template is replaced with the decimal
                // id, so id 7 produces a route containing "7" where the placeholder was.
                Button(onClick = { navController.navigate(Screen.ProfileKids.route.replace("{profileId}", "$profileId")) }) { Text("Parental Controls") }
            }
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // LINKED ACCOUNTS
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("LINKED ACCOUNTS")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // A linked account with a null username falls back to "user", giving "@user  [Change]
        // [Unlink]"; the bracketed words are display text, not buttons.
        val traktText = if (detailState.traktLinked) {
            "@${detailState.traktUsername ?: "user"}  [Change]  [Unlink]"
        } else {
            "Not linked  → Connect Trakt"
        }
        DetailRow("Trakt", traktText)

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // VIEWING PREFERENCES
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("VIEWING PREFERENCES")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // Boolean settings are rendered as the fixed strings [ON] or [OFF].
        DetailRow("Hide watched", if (detailState.hideWatched) "[ON]" else "[OFF]")
        DetailRow("Show anime section", if (detailState.showAnimeSection) "[ON]" else "[OFF]")
        DetailRow("Show mature content", if (detailState.showMatureContent) "[ON]" else "[OFF]")

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // PLAYBACK OVERRIDES
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("PLAYBACK OVERRIDES")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        DetailRow("Autoplay next episode", if (detailState.autoplayNext) "[ON]" else "[OFF]")
        // Quality and skip-intro values are shown exactly as the state strings hold them.
        DetailRow("Default quality", detailState.defaultQuality)
        DetailRow("Skip intro", detailState.skipIntro)

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // SUBTITLES & AUDIO
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("SUBTITLES & AUDIO")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        DetailRow("Audio language", detailState.audioLanguage)
        DetailRow("Subtitle language", detailState.subtitleLanguage)
        DetailRow("Subtitle size", detailState.subtitleSize)

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // OTT ROW OVERRIDES
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("OTT ROW OVERRIDES")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // One row per entry, in the iteration order of ottRowOverrides; with no entries, only the
        // section header is shown. Only the first character is uppercased, so "sports" becomes
        // "Sports row" and the rest of the key is unchanged.
        detailState.ottRowOverrides.forEach { (platform: String, enabled: Boolean) ->
            val label = platform.replaceFirstChar { it.uppercase() }
            DetailRow("$label row", if (enabled) "[ON]" else "[OFF]")
        }

        Spacer(Modifier.height(UnifiedTokens.Space.lg))

        // ═══════════════════════════════════════════════════════════════
        // WATCH HISTORY
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("WATCH HISTORY")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // Top of the focus chain and the target of the initial focus request; no up link is set,
        // so leaving upward uses the default focus search.
        Surface(
            onClick = { navController.navigate(Screen.History.route) },
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .height(UnifiedTokens.Space.xxl)
                .focusRequester(historyButtonRequester)
                .focusProperties { down = clearHistoryButtonRequester },
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                focusedContainerColor = NuvioTheme.colors.surfaceTop,
            ),
        ) {
            Text(
                "View watch history (PC)",
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                color = NuvioTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xs))

        // Calls clearHistory on the history view model right away; unlike delete, there is no
        // confirmation step.
        Surface(
            onClick = { historyViewModel.clearHistory() },
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .height(UnifiedTokens.Space.xxl)
                .focusRequester(clearHistoryButtonRequester)
                .focusProperties {
                    up = historyButtonRequester
                    down = deleteButtonRequester
                },
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                focusedContainerColor = NuvioTheme.colors.surfaceTop,
            ),
        ) {
            Text(
                "Clear watch history",
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                color = NuvioTheme.colors.textSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xl))

        // ═══════════════════════════════════════════════════════════════
        // DANGER ZONE
        // ═══════════════════════════════════════════════════════════════
        SectionHeader("DANGER ZONE")
        Spacer(Modifier.height(UnifiedTokens.Space.sm))

        // Only opens the dialog; the profile is deleted solely from the dialog's Delete button.
        Surface(
            onClick = { showDeleteConfirm = true },
            modifier = Modifier
                .fillMaxWidth(0.5f)
                .height(UnifiedTokens.Space.xxl)
                .focusRequester(deleteButtonRequester)
                .focusProperties {
                    up = clearHistoryButtonRequester
                    down = backButtonRequester
                },
            colors = ClickableSurfaceDefaults.colors(
                containerColor = NuvioTheme.colors.error.copy(alpha = 0.15f),
                focusedContainerColor = NuvioTheme.colors.error.copy(alpha = 0.25f),
            ),
        ) {
            Text(
                "⚠  Delete Profile",
                modifier = Modifier.padding(horizontal = UnifiedTokens.Space.md, vertical = UnifiedTokens.Space.xs),
                color = NuvioTheme.colors.error,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        // Each of the three surfaces above takes half the width and an xxl height, so they line up
        // as one column of targets.
        Spacer(Modifier.height(UnifiedTokens.Space.xxl))

        // Same effect as the Back key handler above; it is the bottom of the focus chain and links
        // up to the delete surface only.
        Button(
            onClick = { navController.popBackStack() },
            modifier = Modifier
                .width(200.dp)
                .height(UnifiedTokens.Space.xxl)
                .focusRequester(backButtonRequester)
                .focusProperties { up = deleteButtonRequester },
            colors = ButtonDefaults.colors(
                containerColor = NuvioTheme.colors.surfaceHigh,
                contentColor = NuvioTheme.colors.textSecondary,
            ),
        ) {
            Text("← Back to Profiles")
        }

        Spacer(Modifier.height(UnifiedTokens.Space.xl))
    }

    // ── Delete Confirmation Dialog ──
    if (showDeleteConfirm) {
        // The dialog comes from the non-TV material3 package, named in full, while its buttons are
        // the TV Button imported above. Delete calls deleteProfile and then pops the back stack in
        // that order.
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.deleteProfile(profileId)
                        navController.popBackStack()
                    },
                    colors = ButtonDefaults.colors(
                        containerColor = NuvioTheme.colors.error,
                        contentColor = Color.White,
                    ),
                ) { Text("Delete") }
            },
            dismissButton = {
                Button(
                    onClick = { showDeleteConfirm = false },
                    modifier = Modifier.focusRequester(deleteConfirmFocusRequester),
                    colors = ButtonDefaults.colors(
                        containerColor = NuvioTheme.colors.surfaceHigh,
                        contentColor = NuvioTheme.colors.textPrimary,
                    ),
                ) { Text("Cancel") }
            },
            title = { Text("Delete Profile?") },
            text = { Text("All watch history and preferences for this profile will be permanently deleted.") },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        )
    }
}

// ═══════════════════════════════════════════════════════════════════
// Helper composables
// ═══════════════════════════════════════════════════════════════════

@Composable
private fun SectionHeader(title: String, modifier: Modifier = Modifier) {
    // Section titles use the accent colour, bold weight and 2sp letter spacing to set them apart
    // from the DetailRow text below them.
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium.copy(
            fontSize = UnifiedTokens.Type.subtitle,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp,
        ),
        color = NuvioTheme.colors.accent,
        modifier = modifier,
    )
}

/**
 * Lays out a label/value pair on one full-width line. Weights of 0.3 and 0.7 share the whole row,
 * so every value starts at the same horizontal position whatever the label length. For example,
 * ("Profile type", "Kids") shows "  Profile type:" in the left 30% and "Kids" in the right 70%.
 */
@Composable
private fun DetailRow(label: String, value: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is indented by two spaces and ends in a colon. Because the two weights take
        // all of the row's width, SpaceBetween has no leftover space to distribute.
        Text(
            text = "  $label:",
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = UnifiedTokens.Type.body,
                fontWeight = FontWeight.Medium,
            ),
            color = NuvioTheme.colors.textSecondary,
            modifier = Modifier.weight(0.3f),
        )
        // The value uses the primary text colour and normal weight, against the
        // secondary-coloured, medium-weight label.
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = UnifiedTokens.Type.body,
            ),
            color = NuvioTheme.colors.textPrimary,
            modifier = Modifier.weight(0.7f),
        )
    }
}
