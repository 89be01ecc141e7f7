/*
 * Marks AddonControlViewModel_HiltModules.KeyModule for installation in Hilt's
 * ActivityRetainedComponent; the empty class exists only to carry this annotation.
 */
package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(
    components = {
        "dagger.hilt.android.components.ActivityRetainedComponent"
    },
    modules = {
        "com.valreren.app.ui.screens.addons.AddonControlViewModel_HiltModules.KeyModule"
    }
)
public class _com_valreren_app_ui_screens_addons_AddonControlViewModel_HiltModules_KeyModule{}
