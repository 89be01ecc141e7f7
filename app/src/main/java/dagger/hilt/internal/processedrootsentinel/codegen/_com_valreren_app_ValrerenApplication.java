package dagger.hilt.internal.processedrootsentinel.codegen;

import dagger.hilt.internal.processedrootsentinel.ProcessedRootSentinel;

/**
 * A generated class marking the Hilt roots that have been processed.
 */
@ProcessedRootSentinel(
    roots = "com.valreren.app.ValrerenApplication"
)
public final class _com_valreren_app_ValrerenApplication {
}
