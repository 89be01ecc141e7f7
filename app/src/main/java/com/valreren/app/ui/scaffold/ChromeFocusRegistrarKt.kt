/*
 * Lets screens publish their focus targets to a ChromeFocusRegistrar supplied through a
 * composition local. RegisterChromeFocus overwrites whatever the previous caller registered.
 * ModernSidebarScaffold is the sidebar entry point.
 */
@file:JvmName("ChromeFocusRegistrarKt")

package com.valreren.app.ui.scaffold

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.sidebar.SidebarItems

/**
 * Defaults to null, so registration is skipped outside a providing scope. Because the local is
 * static, changing the provided registrar recomposes the whole subtree below it.
 */
val LocalChromeFocusRegistrar: ProvidableCompositionLocal<ChromeFocusRegistrar?> =
    staticCompositionLocalOf<ChromeFocusRegistrar?> { null }

@Composable
fun RegisterChromeFocus(
    contentFocusRequester: FocusRequester,
    entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
    contentBackHandler: (() -> Unit)? = null,
    contentFocusReady: Boolean = true,
) {
    // Without a provided registrar there is nothing to register with.
    val registrar = LocalChromeFocusRegistrar.current ?: return
    // SideEffect runs only after a composition is applied, so an abandoned composition never
    // writes to the registrar. It runs again on every recomposition.
    SideEffect {
        registrar.update(
            contentFocusRequester = contentFocusRequester,
            entryFocusRequesterMap = entryFocusRequesterMap,
            contentBackHandler = contentBackHandler,
            contentFocusReady = contentFocusReady,
        )
    }
}

@Composable
fun ModernSidebarScaffold(
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    modifier: Modifier = Modifier,
    items: List<SidebarItem> = SidebarItems.all,
    content: @Composable () -> Unit,
) {
    // Forwards every argument unchanged.
    LegacySidebarScaffold(
        selectedRoute = selectedRoute,
        onNavigate = onNavigate,
        modifier = modifier,
        items = items,
        content = content,
    )
}
