package com.valreren.app.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.rememberTvLayoutMetrics

// Entry row for a Debrid provider's API token: help text, a single-line text field and a save chip.
@Composable
private fun ApiKeyEntryRow(
    provider: DebridProvider,
    onSubmit: (String) -> Unit,
) {
    val metrics = rememberTvLayoutMetrics()
    // rememberSaveable keeps the typed token across recomposition and configuration changes such
    // as rotation, so a half-pasted key is not lost.
    var key by rememberSaveable { mutableStateOf("") }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = UnifiedTokens.Space.lg,
                top = UnifiedTokens.Space.xxs,
                bottom = UnifiedTokens.Space.xs,
            ),
    ) {
        Text(
            text = "Get your token at ${apiTokenHelp(provider)}, paste below, then Save.",
            fontSize = UnifiedTokens.Type.caption,
            color = NuvioTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        BasicTextField(
            value = key,
            onValueChange = { key = it },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = metrics.inputHeight)
                .clip(RoundedCornerShape(UnifiedTokens.Radius.sm))
                .background(NuvioTheme.colors.surface)
                .border(
                    1.dp,
                    NuvioTheme.colors.border,
                    RoundedCornerShape(UnifiedTokens.Radius.sm),
                )
                .padding(UnifiedTokens.Space.sm)
                .focusable(),
            singleLine = true,
        )
        Spacer(Modifier.height(UnifiedTokens.Space.xs))
        SettingsChoiceChip(
            label = "Save API token",
            selected = false,
            onClick = { onSubmit(key.trim()) },
        )
    }
}
