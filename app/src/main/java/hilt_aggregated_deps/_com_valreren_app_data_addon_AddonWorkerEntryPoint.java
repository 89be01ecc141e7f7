package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "com.valreren.app.data.addon.AddonWorkerEntryPoint"
)
public class _com_valreren_app_data_addon_AddonWorkerEntryPoint {
}
