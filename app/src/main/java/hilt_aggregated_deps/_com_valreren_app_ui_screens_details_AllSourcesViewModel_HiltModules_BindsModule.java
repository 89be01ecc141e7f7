package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewModelComponent",
    modules = "com.valreren.app.ui.screens.details.AllSourcesViewModel_HiltModules.BindsModule"
)
public class _com_valreren_app_ui_screens_details_AllSourcesViewModel_HiltModules_BindsModule {
}
