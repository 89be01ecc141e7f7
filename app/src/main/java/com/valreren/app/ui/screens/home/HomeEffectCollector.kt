/*
 * Collects home effects and turns each navigation effect into a NavController call. Detail and
 * player effects build a route from the effect's type and id, and the player route also carries
 * the season. Screen effects hand their route to sidebarNavigate. Error effects and any other
 * effect types are consumed without doing anything.
 */
package com.valreren.app.ui.screens.home

import androidx.navigation.NavController
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.navigation.sidebarNavigate
import kotlinx.coroutines.flow.FlowCollector

private class HomeEffectCollector(
    private val navController: NavController
) : FlowCollector<HomeEffect> {
    override suspend fun emit(value: HomeEffect) {
        when (value) {
            is HomeEffect.NavigateToDetail -> {
                navController.navigate(Screen.Details.createRoute(value.type, value.id))
            }
            is HomeEffect.NavigateToPlayer -> {
                navController.navigate(Screen.Player.createRoute(
                    type = value.type,
                    id = value.id,
                    season = value.season
                ))
            }
            is HomeEffect.NavigateToScreen -> {
                sidebarNavigate(navController, value.route)
            }
            is HomeEffect.ShowError -> {
            }
            else -> {
            }
        }
    }
}
