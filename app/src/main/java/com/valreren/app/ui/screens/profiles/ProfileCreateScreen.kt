/*
 * Renders a TV-remote form that creates a new profile or edits the one held by ProfileViewModel,
 * with a name field, a Standard/Kids choice, an avatar grid and an optional four-digit PIN entered
 * twice. The screen keeps no form data of its own: every value is read from profileDetailState and
 * every edit goes to a matching updateDetail call on the view model. On entry it starts a fresh
 * create session unless editing, then puts focus on the name field. Submitting calls updateProfile
 * or createProfile and leaves the screen once saving ends with no error message. Focus properties
 * on the PIN fields and buttons cut off some D-pad moves.
 */
package com.valreren.app.ui.screens.profiles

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
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.components.tv.TvTextField
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import com.valreren.app.ui.util.requestFocusAfterFrames

/**
 * Profile creation/editing screen.
 */
@Composable
fun ProfileCreateScreen(
    isEditing: Boolean = false,
    onNavigateBack: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
    modifier: Modifier = Modifier
) {
    // Collected with the lifecycle, so updates stop reaching the screen while it is below STARTED;
    // each emission recomposes the whole form.
    val detailState by viewModel.profileDetailState.collectAsStateWithLifecycle()
    val metrics = rememberTvLayoutMetrics()
    // Compact layouts let the name field take 92% of the padded width, larger ones 65%; the label
    // above the field uses the same fraction so both stay aligned.
    val formWidthFraction = if (metrics.isCompact) 0.92f else 0.65f

    val firstFieldFocus = remember { FocusRequester() }

    // Keyed on Unit, so this runs once when the screen enters composition and not on later
    // recompositions. Only the create path resets the detail state; editing keeps whatever the
    // view model already loaded. Focus is requested after that call.
    LaunchedEffect(Unit) {
        if (!isEditing) {
            viewModel.startCreateProfile()
        }
        requestFocusAfterFrames(firstFieldFocus)
    }

    // Horizontal padding is 1.5 times the metric's content padding, while vertical padding uses it
    // as is; scrolling is applied after padding, so the padding scrolls with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        NuvioTheme.colors.backgroundRaised,
                        NuvioTheme.colors.background,
                    )
                )
            )
            .padding(
                horizontal = metrics.contentPadding * 1.5f,
                vertical = metrics.contentPadding
            )
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))

        Text(
            text = if (isEditing) "Edit Profile" else "Create Profile",
            color = NuvioTheme.colors.textPrimary,
            style = MaterialTheme.typography.displayMedium.copy(
                fontSize = metrics.titleSp.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))

        Text(
            text = "Profiles keep watch state private and personalized.",
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = metrics.bodySp.sp)
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

        // Avatar preview
        Text(
            text = detailState.avatar,
            fontSize = if (metrics.isCompact) 56.sp else 80.sp,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.lg))

        // Name input
        Text(
            text = "Profile Name",
            modifier = Modifier.fillMaxWidth(formWidthFraction),
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xs))
        // This field carries the FocusRequester that the entry effect asks to focus, making the
        // name the first control a remote user lands on.
        NameTextField(
            value = detailState.name,
            onValueChange = { viewModel.updateDetailName(it) },
            modifier = Modifier.fillMaxWidth(formWidthFraction),
            focusRequester = firstFieldFocus
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

        // Profile type (Kids vs Standard)
        Text(
            text = "Profile Type",
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
        Row(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The two chips form one boolean choice: Standard is selected exactly when
            // isKidsProfile is false, and each click writes a fixed value, so pressing an already
            // selected chip changes nothing.
            ProfileTypeChip(
                label = "Standard",
                isSelected = !detailState.isKidsProfile,
                onClick = { viewModel.updateDetailKidsProfile(false) }
            )
            ProfileTypeChip(
                label = "👶 Kids",
                isSelected = detailState.isKidsProfile,
                onClick = { viewModel.updateDetailKidsProfile(true) }
            )
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

        // Avatar picker
        Text(
            text = "Choose Avatar",
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
        // The grid is given 70% of the width, unlike the 92% or 65% used by the name field.
        AvatarGrid(
            avatars = viewModel.availableAvatars,
            selectedAvatar = detailState.avatar,
            onAvatarSelected = { viewModel.updateDetailAvatar(it) },
            modifier = Modifier.fillMaxWidth(0.7f)
        )

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))

        // Optional PIN lock (4-digit)
        Text(
            text = "PIN Lock (optional)",
            color = NuvioTheme.colors.textSecondary,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = UnifiedTokens.Type.body, fontWeight = FontWeight.SemiBold)
        )
        Spacer(modifier = Modifier.height(UnifiedTokens.Space.sm))
        Row(
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Right from the PIN reaches its confirmation, which the remote could not reach otherwise
            val confirmPinFocus = remember { FocusRequester() }
            // Only the first input gets a right-hand target; the second keeps the default Cancel,
            // so Right from Confirm PIN goes nowhere.
            PinDigitInput(
                value = detailState.pin,
                onValueChange = { viewModel.updateDetailPin(it) },
                label = "PIN",
                modifier = Modifier.width(160.dp),
                right = confirmPinFocus
            )
            PinDigitInput(
                value = detailState.pinConfirm,
                onValueChange = { viewModel.updateDetailPinConfirm(it) },
                label = "Confirm PIN",
                modifier = Modifier.width(160.dp).focusRequester(confirmPinFocus)
            )
        }
        // The mismatch text needs both PINs at full length. For example "1234" against "1235"
        // shows it, while "12" against "" shows nothing even though the Create/Save button is
        // still disabled because the strings differ.
        if (detailState.pin.length == 4 && detailState.pinConfirm.length == 4 && detailState.pin != detailState.pinConfirm) {
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxs))
            Text("PINs do not match", color = NuvioTheme.colors.error, style = MaterialTheme.typography.bodySmall.copy(fontSize = UnifiedTokens.Type.bodySmall))
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xxl))

        // Error
        detailState.errorMessage?.let { error ->
            Text(
                text = error,
                color = NuvioTheme.colors.error,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = UnifiedTokens.Type.bodySmall)
            )
            Spacer(modifier = Modifier.height(UnifiedTokens.Space.md))
        }

        // Action buttons: the screen goes back once a create or an edit has been saved without an error
        var submitted by remember { mutableStateOf(false) }
        // The effect restarts whenever any of the three keys changes and checks again. Trace:
        // click sets submitted; isSaving turning true does not navigate; isSaving turning false
        // with a null error calls onNavigateBack. If an error is set, the screen stays, submitted
        // stays true, and a later error-free save leaves.
        LaunchedEffect(submitted, detailState.isSaving, detailState.errorMessage) {
            if (submitted && !detailState.isSaving && detailState.errorMessage == null) onNavigateBack()
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Enabled only when no save is running and both PIN strings are equal, which includes
            // both empty; "" and "" allow saving without a PIN.
            Button(
                onClick = {
                    val edited = detailState.profile
                    if (isEditing && edited != null) {
                        // Empty PIN fields keep the stored PIN; four digits replace it.
                        viewModel.updateProfile(
                            edited.copy(name = detailState.name.trim(), avatar = detailState.avatar, isKidsProfile = detailState.isKidsProfile),
                            detailState.pin.ifBlank { null },
                        )
                    } else {
                        viewModel.createProfile(detailState.name, detailState.avatar, detailState.isKidsProfile, detailState.pin)
                    }
                    submitted = true
                },
                enabled = !detailState.isSaving && detailState.pin == detailState.pinConfirm,
                modifier = Modifier
                    .width(200.dp)
                    .height(UnifiedTokens.Space.xxl)
                    .focusProperties { left = FocusRequester.Cancel }
            ) {
                Text(if (isEditing) "Save" else "Create")
            }
            // Cancel leaves at once without saving.
            Button(
                onClick = onNavigateBack,
                modifier = Modifier
                    .width(200.dp)
                    .height(UnifiedTokens.Space.xxl)
                    // Left reaches Create: Confirm PIN's Down lands here, not on Create
                    .focusProperties { right = FocusRequester.Cancel },
                colors = ButtonDefaults.colors(
                    containerColor = NuvioTheme.colors.surfaceHigh,
                    contentColor = NuvioTheme.colors.textSecondary
                )
            ) {
                Text("Cancel")
            }
        }

        Spacer(modifier = Modifier.height(UnifiedTokens.Space.xl))
    }
}

/* ---------- Sub Components ---------- */

@Composable
private fun NameTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester()
) {
    // The requester is attached through the modifier, after any modifiers the caller passed.
    TvTextField(
        value = value,
        onValueChange = onValueChange,
        label = "Enter profile name",
        modifier = modifier.focusRequester(focusRequester)
    )
}

@Composable
private fun ProfileTypeChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same colour is used focused and unfocused, so focus does not change the fill; selection
    // shows through the fill, the accent text colour and bold weight.
    val bgColor = if (isSelected) NuvioTheme.colors.accentSoft
        else NuvioTheme.colors.surfaceHigh
    Surface(
        onClick = onClick,
        modifier = modifier
            .width(160.dp)
            .height(UnifiedTokens.Space.xxl),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = bgColor,
            focusedContainerColor = bgColor
        )
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = label,
                color = if (isSelected) NuvioTheme.colors.accent else NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = UnifiedTokens.Type.body,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            )
        }
    }
}

@Composable
private fun AvatarGrid(
    avatars: List<String>,
    selectedAvatar: String,
    onAvatarSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The grid gets a fixed 200 dp height because it sits inside a vertically scrolling Column,
    // and a lazy grid cannot be measured with unbounded height; rows beyond that height scroll
    // inside the grid.
    androidx.compose.foundation.lazy.grid.LazyVerticalGrid(
        columns = androidx.compose.foundation.lazy.grid.GridCells.Fixed(8),
        modifier = modifier.height(200.dp),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
    ) {
        // Selection is a plain string match, so any duplicate entries in avatars would all appear
        // selected.
        items(avatars) { avatar ->
            val isSelected = avatar == selectedAvatar

            // When focused, every tile uses surfaceHigh and a 3 dp focus ring, so a selected tile
            // loses its accent fill while it has focus; unfocused, selection shows as accentSoft
            // with a 2 dp ring instead of a 1 dp plain border.
            Surface(
                onClick = { onAvatarSelected(avatar) },
                modifier = Modifier
                    .size(UnifiedTokens.Space.xxl),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = if (isSelected) NuvioTheme.colors.accentSoft
                        else NuvioTheme.colors.surfaceHigh,
                    focusedContainerColor = NuvioTheme.colors.surfaceHigh
                ),
                border = ClickableSurfaceDefaults.border(
                    border = androidx.tv.material3.Border(
                        border = androidx.compose.foundation.BorderStroke(
                            width = if (isSelected) 2.dp else 1.dp,
                            color = if (isSelected) NuvioTheme.colors.focusRing
                                else NuvioTheme.colors.border
                        )
                    ),
                    focusedBorder = androidx.tv.material3.Border(
                        border = androidx.compose.foundation.BorderStroke(
                            width = 3.dp,
                            color = NuvioTheme.colors.focusRing
                        )
                    )
                )
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(text = avatar, fontSize = 22.sp)
                }
            }
        }
    }
}

/**
 * Shared four-digit PIN box: the outer Box draws the focus border, since the text field's own
 * borders are transparent, and it also sets D-pad limits. Left is always blocked, and Right goes
 * to the given requester or nowhere by default.
 */
@Composable
internal fun PinDigitInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    right: FocusRequester = FocusRequester.Cancel
) {
    // Set from the inner text field's focus events, so the border reflects focus on the field
    // itself rather than on the Box.
    var focused by remember { mutableStateOf(false) }
    val focusBorder = if (focused) NuvioTheme.colors.focusRing else NuvioTheme.colors.border
    val focusBorderWidth = if (focused) 3.dp else 1.dp

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
            .border(focusBorderWidth, focusBorder, RoundedCornerShape(UnifiedTokens.Radius.sm))
            .focusProperties { left = FocusRequester.Cancel; this.right = right },
        contentAlignment = Alignment.TopStart
    ) {
        // Characters are masked by PasswordVisualTransformation, and the number-password keyboard
        // with a Done action is requested from the IME.
        OutlinedTextField(
            value = value,
            onValueChange = { newValue ->
                if (newValue.all { it.isDigit() } && newValue.length <= 4) {
                    // Reached only when the whole new text is digits and at most four characters.
                    // An empty string passes, so clearing works, while "12a" or a pasted "12345"
                    // is dropped entirely rather than trimmed, leaving the old value. Char.isDigit
                    // also accepts non-ASCII decimal digits.
                    onValueChange(newValue)
                }
            },
            modifier = Modifier.onFocusChanged { focused = it.isFocused },
            label = { Text(label) },
            placeholder = { Text("••••") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
                imeAction = ImeAction.Done
            ),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = NuvioTheme.colors.textPrimary,
                unfocusedTextColor = NuvioTheme.colors.textPrimary,
                focusedContainerColor = NuvioTheme.colors.surfaceTop,
                unfocusedContainerColor = NuvioTheme.colors.surfaceHigh,
                cursorColor = NuvioTheme.colors.accent,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent
            )
        )
    }
}
