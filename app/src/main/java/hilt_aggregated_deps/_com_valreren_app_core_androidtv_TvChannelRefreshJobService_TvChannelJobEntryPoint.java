package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "com.valreren.app.core.androidtv.TvChannelRefreshJobService.TvChannelJobEntryPoint"
)
public class _com_valreren_app_core_androidtv_TvChannelRefreshJobService_TvChannelJobEntryPoint {
}
