package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.valreren.app.data.trakt.TraktModule"
)
public class _com_valreren_app_data_trakt_TraktModule {
}
