package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * A generated class to help gather transitive aggregated dependencies.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "com.valreren.app.player.PlayerViewModel_HiltModules.KeyModule"
)
public class _com_valreren_app_player_PlayerViewModel_HiltModules_KeyModule {
}
