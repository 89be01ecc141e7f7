/*
 * Binds one catalog to a no-argument click callback that calls viewModel.toggleShowInHome with it.
 */
package com.valreren.app.ui.screens.catalog

import com.valreren.app.data.catalog.CatalogDefinition

private class ToggleShowInHomeClick(
    private val viewModel: CatalogManagerViewModel,
    private val catalog: CatalogDefinition
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleShowInHome(catalog)
    }
}
