/*
 * Entry point in the singleton component. SingletonC implements it, so Hilt_ValrerenApplication
 * can cast the built component to this type and inject the application.
 */
package com.valreren.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ValrerenApplication.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface ValrerenApplication_GeneratedInjector {
  /**
   * Called by Hilt_ValrerenApplication in onCreate, before the application's own onCreate body.
   */
  void injectValrerenApplication(ValrerenApplication valrerenApplication);
}
