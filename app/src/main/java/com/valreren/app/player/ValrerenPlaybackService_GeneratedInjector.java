/*
 * Declares the hook, installed in Hilt's ServiceComponent, through which a ValrerenPlaybackService
 * instance has its injected fields filled once that component exists.
 */
package com.valreren.app.player;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ValrerenPlaybackService.class
)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface ValrerenPlaybackService_GeneratedInjector {
  void injectValrerenPlaybackService(ValrerenPlaybackService valrerenPlaybackService);
}
