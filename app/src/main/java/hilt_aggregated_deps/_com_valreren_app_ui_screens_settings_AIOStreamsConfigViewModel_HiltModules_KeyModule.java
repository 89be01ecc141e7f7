/*
 * Lists AIOStreamsConfigViewModel_HiltModules.KeyModule under ActivityRetainedComponent so that
 * Hilt's aggregation installs that module there; only the annotation carries information.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = {
        "dagger.hilt.android.components.ActivityRetainedComponent"
    },
    modules = {
        "com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel_HiltModules.KeyModule"
    }
)
public class _com_valreren_app_ui_screens_settings_AIOStreamsConfigViewModel_HiltModules_KeyModule{}
