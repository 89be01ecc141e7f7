/*
 * Builds two TV screens whose cards open other destinations through the NavController: a library
 * hub with six cards in two rows, and a collections screen with three cards in one row. Both
 * screens draw every card with the private HubCard, which wraps a clickable Surface and sets its
 * D-pad moves by hand. Each screen remembers a list of FocusRequesters and passes each card its
 * own entry plus its neighbours' entries. HubCard turns these into left and right targets and
 * cancels up and down, so focus walks the cards as one chain in list order, whatever row a card
 * sits in.
 */
package com.valreren.app.ui.screens.library

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Bookmarks
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme
import com.valreren.app.ui.theme.UnifiedTokens

/**
 * Every card's click calls navigate with a route from Screen, so the hub holds no state beyond the
 * remembered requesters. Because HubCard cancels up and down, the chain is the only way between
 * rows: right from History (index 2) lands on Watched (index 3), and left from Watched goes back.
 * Pressing up on Watched does nothing.
 */
@Composable
fun LibraryHubScreen(navController: NavController) {
    // Six requesters are shared across both rows. Card n owns index n and gets index n - 1 as its
    // left target and index n + 1 as its right target, so the list must have one entry per card and
    // indices 0 to 5 must stay in card order.
    val cardRequesters = remember { List(6) { FocusRequester() } }

    // Outer xxl padding frames the whole screen, and lg spacing separates the heading from each
    // card row.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(UnifiedTokens.Space.xxl),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)
    ) {
        // The heading texts sit in their own column, so the outer lg spacing falls between the
        // heading and the rows but not between the title and its subtitle.
        Column {
            Text(
                text = "Library",
                style = MaterialTheme.typography.headlineLarge,
                fontWeight = UnifiedTokens.Type.weightBold,
                color = NuvioTheme.colors.textPrimary
            )
            Text(
                text = "Your saved content and activity",
                style = MaterialTheme.typography.bodyLarge,
                color = NuvioTheme.colors.textSecondary
            )
        }

        // Each card takes weight(1f), so the three cards split the row's width equally after the
        // lg gaps.
        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)) {
            // HubCard turns a null left target into Cancel, so pressing left on the first card
            // keeps focus on it.
            HubCard(
                title = "My List",
                subtitle = "Saved movies and shows",
                icon = Icons.Default.Bookmarks,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[0],
                leftRequester = null,
                rightRequester = cardRequesters[1],
                onClick = { navController.navigate(Screen.MyList.route) }
            )
            HubCard(
                title = "Watchlist",
                subtitle = "Room-backed saved list",
                icon = Icons.AutoMirrored.Filled.List,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[1],
                leftRequester = cardRequesters[0],
                rightRequester = cardRequesters[2],
                onClick = { navController.navigate(Screen.Watchlist.route) }
            )
            HubCard(
                title = "History",
                subtitle = "Recently played",
                icon = Icons.Default.History,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[2],
                leftRequester = cardRequesters[1],
                rightRequester = cardRequesters[3],
                onClick = { navController.navigate(Screen.History.route) }
            )
        }

        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)) {
            // The second row continues the index chain from the first: this card owns index 3, the
            // History card's right target, and its left target is the History card.
            HubCard(
                title = "Watched",
                subtitle = "Completed items",
                icon = Icons.Default.Visibility,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[3],
                leftRequester = cardRequesters[2],
                rightRequester = cardRequesters[4],
                onClick = { navController.navigate(Screen.Watched.route) }
            )
            HubCard(
                title = "Collections",
                subtitle = "Folders and curated sets",
                icon = Icons.Default.Folder,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[4],
                leftRequester = cardRequesters[3],
                rightRequester = cardRequesters[5],
                onClick = { navController.navigate(Screen.Collections.route) }
            )
            // With no right target this card ends the chain, and pressing right on it is
            // cancelled.
            HubCard(
                title = "Trakt Lists",
                subtitle = "Ready for Trakt list tabs",
                icon = Icons.AutoMirrored.Filled.List,
                modifier = Modifier.weight(1f),
                requester = cardRequesters[5],
                leftRequester = cardRequesters[4],
                rightRequester = null,
                onClick = { navController.navigate(Screen.MyList.route) }
            )
        }
    }
}

/**
 * Shows three cards in one row. Only the last card navigates, to the Library route; the first two
 * have empty click handlers, so selecting them does nothing.
 */
@Composable
fun CollectionsScreen(navController: NavController) {
    // One requester per card, at indices 0 to 2 in card order. They are remembered, so the same
    // instances survive recomposition and stay matched to the neighbour links below.
    val collectionRequesters = remember { List(3) { FocusRequester() } }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(UnifiedTokens.Space.xxl),
        verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.md)
    ) {
        Text(
            text = "Collections",
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = UnifiedTokens.Type.weightBold,
            color = NuvioTheme.colors.textPrimary
        )
        Text(
            text = "Foundation for Nuvio-style folders: curated sets and custom lists.",
            style = MaterialTheme.typography.bodyLarge,
            color = NuvioTheme.colors.textSecondary
        )

        Row(horizontalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.lg)) {
            // Each card names its neighbours; the missing neighbour at either end is cancelled, as
            // are up and down, so left and right move focus between these cards only.
            HubCard(
                title = "Create Collection",
                subtitle = "Coming soon",
                icon = Icons.Default.Folder,
                modifier = Modifier.weight(1f),
                requester = collectionRequesters[0],
                leftRequester = null,
                rightRequester = collectionRequesters[1],
                onClick = { }
            )
            HubCard(
                title = "Pinned Collections",
                subtitle = "Coming soon",
                icon = Icons.Default.Bookmarks,
                modifier = Modifier.weight(1f),
                requester = collectionRequesters[1],
                leftRequester = collectionRequesters[0],
                rightRequester = collectionRequesters[2],
                onClick = { }
            )
            // The only card on this screen with an action, it navigates to the Library route.
            HubCard(
                title = "Back to Library",
                subtitle = "Return",
                icon = Icons.AutoMirrored.Filled.List,
                modifier = Modifier.weight(1f),
                requester = collectionRequesters[2],
                leftRequester = collectionRequesters[1],
                rightRequester = null,
                onClick = { navController.navigate(Screen.Library.route) }
            )
        }
    }
}

/**
 * Renders one fixed-height card: an icon, a bold title and a smaller subtitle inside a Surface
 * whose colour, scale and border change while it has focus. The caller's requester is attached to
 * this card. The left and right requesters belong to neighbouring cards and become the targets of
 * those D-pad moves.
 */
@Composable
private fun HubCard(
    title: String,
    subtitle: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    requester: FocusRequester? = null,
    leftRequester: FocusRequester? = null,
    rightRequester: FocusRequester? = null,
    onClick: () -> Unit
) {
    // A card of the hub owns its requester (index n of the hub's list), so the previous card's
    // right target and the next card's left target reach it; a card given none keeps one of its own.
    val ownRequester = remember { FocusRequester() }
    // ownRequester is remembered on every call, even when a requester is passed, so the remember
    // call is unconditional and keeps the same position in every composition.
    val focusRequester = requester ?: ownRequester
    // Missing neighbours and vertical moves cancel focus traversal
    val cardModifier = modifier
        .height(156.dp)
        .focusRequester(focusRequester)
        .focusProperties {
            // FocusRequester.Cancel stops the move outright instead of letting default traversal
            // search for another focusable, so a card at either end of a chain keeps focus.
            left = leftRequester ?: FocusRequester.Cancel
            right = rightRequester ?: FocusRequester.Cancel
            // Cancelling up and down blocks vertical moves on every card, both between the hub's
            // two rows and toward anything outside the rows.
            up = FocusRequester.Cancel
            down = FocusRequester.Cancel
        }

    // The TV Surface calls onClick when the focused card is selected. While focused, the card
    // switches to the focus background at 45 percent alpha, scales by the theme's focus scale, and
    // replaces the 1 dp border with a focus ring of the theme's border width.
    Surface(
        onClick = onClick,
        modifier = cardModifier,
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(UnifiedTokens.Radius.lg)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = NuvioTheme.colors.backgroundCard,
            focusedContainerColor = NuvioTheme.colors.focusBackground.copy(alpha = 0.45f)
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = UnifiedTokens.Motion.focusScale),
        border = ClickableSurfaceDefaults.border(
            border = Border(BorderStroke(1.dp, NuvioTheme.colors.border)),
            focusedBorder = Border(BorderStroke(UnifiedTokens.Focus.borderWidth, NuvioTheme.colors.focusRing))
        )
    ) {
        // Content is padded by md, with xs gaps stacking the icon over the title over the
        // subtitle.
        Column(
            modifier = Modifier
                .padding(UnifiedTokens.Space.md),
            verticalArrangement = Arrangement.spacedBy(UnifiedTokens.Space.xs)
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // announce only the title and subtitle texts.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = NuvioTheme.colors.secondary
            )
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = UnifiedTokens.Type.weightBold,
                color = NuvioTheme.colors.textPrimary
            )
            // The subtitle uses the small body style and the secondary text colour, so it reads as
            // a caption under the bold title.
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = NuvioTheme.colors.textSecondary
            )
        }
    }
}
