/*
 * Entry point in the activity component. ActivityC in ValrerenApplication_HiltComponents
 * implements it, which is what lets Hilt_MainActivity cast its component to this type.
 */
package com.valreren.app;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MainActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MainActivity_GeneratedInjector {
  /**
   * Called by Hilt_MainActivity once a context is available, before onCreate's body runs.
   */
  void injectMainActivity(MainActivity mainActivity);
}
