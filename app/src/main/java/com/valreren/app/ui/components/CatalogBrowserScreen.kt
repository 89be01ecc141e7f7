/*
 * Renders a TV catalog screen that crossfades between a loading skeleton, an error state, an empty
 * state and the content grid, picked from isLoading, error and rows. One FocusRequester is shared
 * by the first card, the chrome registration and the hero, so sidebar entry, back gestures and the
 * hero all move focus to the same node. The last focused row and card indices survive recreation
 * through rememberSaveable and are passed down so the grid can restore focus. A lifecycle observer
 * raises a restore flag on each resume, and the content clears it through onRestoreComplete. A
 * back gesture queues a pending target, and a LaunchedEffect turns it into a delayed focus
 * request.
 */
package com.valreren.app.ui.components

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.components.catalog.CatalogGridHost
import com.valreren.app.ui.feedback.FocusAudioFeedback
import com.valreren.app.ui.feedback.rememberFocusAudioFeedback
import com.valreren.app.ui.scaffold.RegisterChromeFocus
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens
import com.valreren.app.ui.theme.tvContentInset
import com.valreren.app.ui.util.requestFocusAfterFrames

@Composable
fun CatalogBrowserScreen(
    screenTitle: String,
    rows: List<DisplayRow>,
    isLoading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    onItemClick: (MetaPreview) -> Unit,
    onNavigate: (String) -> Unit,
    selectedRoute: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    /**
     * Optional composable rendered ABOVE the page title.
     */
    hero: (@Composable (
        heroActionRequester: FocusRequester,
        heroIndicatorsRequester: FocusRequester,
    ) -> Unit)? = null,
    /** Whether to render the screen title below the hero. */
    showTitle: Boolean = true,
    header: (@Composable () -> Unit)? = null,
) {
    val firstCardRequester = remember { FocusRequester() }
    // This is the same object as firstCardRequester, not a second requester, so
    // RegisterChromeFocus and the grid refer to one focus node.
    val sidebarEntryRequester = firstCardRequester
    val audioFeedback = rememberFocusAudioFeedback()

    // Per-screen row+card focus restoration across BACK gestures.
    var lastFocusedRowIndex by rememberSaveable { mutableIntStateOf(-1) }
    // -1 means no card has been recorded yet; it is turned into 0 before being passed to the grid.
    var lastFocusedCardIndex by rememberSaveable { mutableIntStateOf(-1) }
    // Null means no back request is queued; plain remember, so a queued target does not survive
    // recreation.
    var pendingBackTarget by remember { mutableStateOf<String?>(null) }
    // Not saveable, so it starts false after recreation; ON_RESUME is also dispatched when the
    // observer is added to an already resumed lifecycle, so it becomes true on first display as
    // well.
    var shouldRestoreFocus by remember { mutableStateOf(false) } // set on resume to trigger focus restoration

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: if the owner changes, the old observer is removed in onDispose before a
    // new one is added.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    shouldRestoreFocus = true
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Built once with the first selectedRoute; later values of selectedRoute do not rebuild the
    // map.
    val entryFocusRequesterMap = remember {
        mapOf(selectedRoute to sidebarEntryRequester)
    }

    // Remembered once, but it reads the delegated state at call time, so it sees the current
    // indices: row 2, card 3 gives "__first__", while row 0 or -1 gives "__hero__". The effect
    // below handles both values the same way.
    val contentBackHandler: () -> Unit = remember {
        {
            // Queue a focus return to the catalog entry requester.
            val rowIdx = lastFocusedRowIndex
            val cardIdx = lastFocusedCardIndex
            pendingBackTarget = when {
                rowIdx > 0 && cardIdx > 0 -> "__first__"
                else -> "__hero__" // sentinel: "send to the entry-card target"
            }
        }
    }

    // Keyed on pendingBackTarget. Setting it back to null at the end lets the same target be
    // queued again; the restart that follows returns early.
    LaunchedEffect(pendingBackTarget) {
        val target = pendingBackTarget ?: return@LaunchedEffect
        when (target) {
            "__hero__", "__first__" -> {
                requestFocusAfterFrames(firstCardRequester)
            }
            else -> Unit
        }
        pendingBackTarget = null
    }

    // RegisterChromeFocus must reference the SAME FocusRequester.
    RegisterChromeFocus(
        sidebarEntryRequester,
        entryFocusRequesterMap = entryFocusRequesterMap,
        contentBackHandler = contentBackHandler,
        contentFocusReady = !isLoading && error == null && rows.isNotEmpty(),
    )

    // The order of checks sets precedence: loading wins over an error, and an error wins over an
    // empty list. The string key is the Crossfade state, so each change of string animates over
    // 300 ms.
    Crossfade(
        targetState = when {
            isLoading -> "loading"
            error != null -> "error"
            rows.isEmpty() -> "empty"
            else -> "content"
        },
        animationSpec = tween(300),
        label = "catalogState",
    ) { state ->
        when (state) {
            "loading" -> CatalogLoadingState(screenTitle = screenTitle)
            "error" -> ValrerenEmptyState(
                title = "Something went wrong",
                message = error ?: "Unknown error",
                actionLabel = "Retry",
                onAction = onRetry,
                modifier = Modifier.fillMaxSize(),
                icon = "⚠️",
            )
            "empty" -> ValrerenEmptyState(
                title = "No $screenTitle found",
                message = "Check back later for new additions.",
                modifier = Modifier.fillMaxSize(),
                icon = "🎬",
            )
            "content" -> {
                // Capture LAST-focused row+card so BACK restores it.
                val onFocusSettled: (Int, Int) -> Unit = { rowIdx: Int, cardIdx: Int ->
                    lastFocusedRowIndex = rowIdx
                    lastFocusedCardIndex = cardIdx
                }
                // Falls back to the first row when no row was saved (-1) or the saved index is
                // past the end; for example, index 5 with 3 rows gives rows[0].id.
                val restoreRowId = if (lastFocusedRowIndex in rows.indices)
                    rows[lastFocusedRowIndex].id else rows.firstOrNull()?.id
                // Called when focus restoration has completed
                val onRestoreCompleteState = remember {
                    { shouldRestoreFocus = false }
                }
                // coerceAtLeast maps the -1 "none yet" value to card 0.
                CatalogContentState(
                    screenTitle = screenTitle,
                    rows = rows,
                    firstCardRequester = firstCardRequester,
                    audioFeedback = audioFeedback,
                    onItemClick = onItemClick,
                    onFocusSettled = onFocusSettled,
                    restoreRowId = restoreRowId,
                    lastFocusedCardIndex = lastFocusedCardIndex.coerceAtLeast(0),
                    hero = hero,
                    showTitle = showTitle,
                    header = header,
                    shouldRestoreFocus = shouldRestoreFocus, // trigger restoration after resume
                    onRestoreComplete = onRestoreCompleteState,
                )
            }
        }
    }
}

/**
 * Placeholder layout that matches the content state: the title followed by skeleton rows.
 */
@Composable
private fun CatalogLoadingState(screenTitle: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = UnifiedTokens.Space.xl),
    ) {
        Column(modifier = Modifier.padding(start = tvContentInset)) {
            Text(
                screenTitle,
                color = NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(UnifiedTokens.Space.xxl))
            // Three skeleton rows of six items each, with a bottom padding and a small spacer
            // after each row.
            repeat(3) {
                SkeletonRow(itemCount = 6, modifier = Modifier.padding(bottom = UnifiedTokens.Space.lg))
                Spacer(Modifier.height(UnifiedTokens.Space.sm))
            }
        }
    }
}

/**
 * Stacks the optional hero, the optional title and the optional header above the grid, passing the
 * shared requester and the restore inputs through to CatalogGridHost.
 */
@Composable
private fun CatalogContentState(
    screenTitle: String,
    rows: List<DisplayRow>,
    firstCardRequester: FocusRequester,
    audioFeedback: FocusAudioFeedback? = null,
    onItemClick: (MetaPreview) -> Unit,
    onFocusSettled: (rowIdx: Int, cardIdx: Int) -> Unit,
    restoreRowId: String?,
    lastFocusedCardIndex: Int,
    hero: (@Composable (FocusRequester, FocusRequester) -> Unit)? = null,
    showTitle: Boolean = true,
    header: (@Composable () -> Unit)? = null,
    shouldRestoreFocus: Boolean = false,
    onRestoreComplete: () -> Unit = {},
) {
    // Decides whether the grid is given an upward focus target.
    val hasHero = hero != null
    Column(modifier = Modifier.fillMaxSize()) {
        // Both hero requester slots get firstCardRequester, so the hero's action and indicators
        // send focus to the same node as the grid's entry.
        hero?.invoke(firstCardRequester, firstCardRequester)
        if (showTitle) {
            Text(
                screenTitle,
                modifier = Modifier.padding(
                    start = tvContentInset,
                    top = UnifiedTokens.Space.lg,
                    bottom = UnifiedTokens.Space.sm,
                ),
                color = NuvioTheme.colors.textPrimary,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        header?.invoke()
        // weight(1f) gives the grid whatever height is left below the hero, title and header.
        CatalogGridHost(
            rows = rows,
            catalogEntryRequester = firstCardRequester,
            onItemClick = onItemClick,
            onFocusSettled = onFocusSettled,
            restoreRowId = restoreRowId,
            restoreIndex = lastFocusedCardIndex,
            modifier = Modifier.weight(1f),
            audioFeedback = audioFeedback,
            heroUpFocusRequester = if (hasHero) firstCardRequester else null,
            shouldRestoreFocus = shouldRestoreFocus,
            onRestoreComplete = onRestoreComplete,
        )
    }
}
