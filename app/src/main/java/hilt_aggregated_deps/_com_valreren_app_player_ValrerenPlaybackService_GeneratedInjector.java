package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ServiceComponent",
    entryPoints = "com.valreren.app.player.ValrerenPlaybackService_GeneratedInjector"
)
public class _com_valreren_app_player_ValrerenPlaybackService_GeneratedInjector {
}
