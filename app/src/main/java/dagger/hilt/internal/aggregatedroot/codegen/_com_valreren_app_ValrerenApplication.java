package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/**
 * A generated class marking the Hilt root application.
 */
@AggregatedRoot(
    root = "com.valreren.app.ValrerenApplication",
    originatingRoot = "com.valreren.app.ValrerenApplication",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "ValrerenApplication",
    originatingRootSimpleNames = "ValrerenApplication",
    rootPackage = "com.valreren.app",
    originatingRootPackage = "com.valreren.app"
)
public class _com_valreren_app_ValrerenApplication {
}
