/*
 * Click action that opens the details screen for one preview. It builds the route from that item's
 * type and id, so each card gets its own instance.
 */
package com.valreren.app.ui.screens.search

import androidx.navigation.NavController
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.ui.navigation.Screen

internal class OpenDetailsAction(
    private val navController: NavController,
    private val item: MetaPreview,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Details.createRoute(item.type, item.id))
    }
}
