/*
 * Shows the watch history held by HistoryViewModel as a single lazy list: a title, one chip per
 * filter, an actions item, an optional confirm row, then the loading, error, empty or entry rows.
 * Every action goes through the view model, which owns the data. The screen itself keeps only the
 * clear-confirmation flag. A row whose mediaType is "Show" opens the details screen with type
 * "series", and any other row opens it with type "movie".
 */
package com.valreren.app.ui.screens.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.components.ValrerenChip
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import java.text.DateFormat
import java.util.Date

/**
 * The active profile's watch history: filter chips, the clear/Trakt actions and one row per item.
 * A row opens the item's details; clearing everything asks for confirmation first.
 */
@Composable
fun HistoryScreen(
    navController: NavHostController,
    viewModel: HistoryViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so a hidden screen does not consume
    // updates.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    // The flag is remembered across recompositions only, not saved, so a configuration change
    // hides the confirm row again.
    val showClearConfirm = remember { mutableStateOf(false) }
    // This reads one snapshot per composition, so every branch below sees the same loading, error
    // and items values.
    val uiState = state.value

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(UnifiedTokens.Space.xxl),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
    ) {
        item(key = "title") {
            Text("Watch History", style = MaterialTheme.typography.headlineMedium, color = NuvioTheme.colors.textPrimary)
        }
        item(key = "filters") {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm)) {
                // Chips follow the enum declaration order, and only the chip equal to the current
                // filter is shown as selected.
                items(HistoryViewModel.HistoryFilter.entries) { filter ->
                    ValrerenChip(
                        label = filter.displayName,
                        selected = uiState.filter == filter,
                        onClick = { viewModel.setFilter(filter) },
                    )
                }
            }
        }
        // The actions item gets the same state and flag objects as this screen, so a change it
        // makes to the flag shows or hides the confirm row below.
        item(key = "actions") { HistoryActionsItem(state, viewModel, showClearConfirm)(this) }
        // The confirm item is added to the list only while the flag is true, so it disappears as
        // soon as either button resets the flag.
        if (showClearConfirm.value) {
            item(key = "confirm") {
                Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm), verticalAlignment = Alignment.CenterVertically) {
                    Text("Clear all watch history?", color = NuvioTheme.colors.textPrimary)
                    // The clear request goes to the view model first, and then the row is hidden.
                    Button(onClick = { viewModel.clearHistory(); showClearConfirm.value = false }) { Text("Clear") }
                    Button(onClick = { showClearConfirm.value = false }) { Text("Cancel") }
                }
            }
        }
        when {
            // Branch order sets priority: loading hides any error, and an error hides the empty
            // message, so isLoading true with an error set shows only "Loading...".
            uiState.isLoading -> item(key = "loading") { Text("Loading...", color = NuvioTheme.colors.textSecondary) }
            uiState.error != null -> item(key = "error") {
                Column {
                    Text(uiState.error, color = NuvioTheme.colors.error)
                    Button(onClick = { viewModel.loadHistory() }) { Text("Retry") }
                }
            }
            // Entries are keyed by mediaId, so two entries with the same id would break the list's
            // key rule.
            uiState.items.isEmpty() -> item(key = "empty") { Text("Nothing watched yet", color = NuvioTheme.colors.textSecondary) }
            else -> items(uiState.items, key = { it.mediaId }) { entry ->
                HistoryRow(
                    entry = entry,
                    onClick = {
                        val type = if (entry.mediaType == "Show") "series" else "movie"
                        navController.navigate(Screen.Details.createRoute(type, entry.mediaId))
                    },
                    onRemove = { viewModel.removeItem(entry.mediaId) },
                )
            }
        }
    }
}

/**
 * Draws one entry as a clickable summary with a separate Remove button beside it.
 */
@Composable
private fun HistoryRow(
    entry: HistoryViewModel.HistoryItem,
    onClick: () -> Unit,
    onRemove: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the summary all remaining width, and the Remove button keeps its natural
        // size.
        Surface(onClick = onClick, modifier = Modifier.weight(1f)) {
            Column(Modifier.padding(UnifiedTokens.Space.sm)) {
                Text(entry.title, color = NuvioTheme.colors.textPrimary, style = MaterialTheme.typography.titleMedium)
                // progressPercent is a fraction, and the cast truncates the result: 0.456 becomes
                // 45.6 and is shown as "45%".
                val progress = if (entry.isWatched) "Watched" else "${(entry.progressPercent * 100).toInt()}%"
                // watchedAt is read as epoch milliseconds and formatted as a date only, in the
                // device's default locale.
                Text(
                    "${entry.mediaType} · $progress · ${DateFormat.getDateInstance().format(Date(entry.watchedAt))}",
                    color = NuvioTheme.colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Button(onClick = onRemove) { Text("Remove") }
    }
}
