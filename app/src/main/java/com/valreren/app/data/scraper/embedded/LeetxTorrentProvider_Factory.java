/*
 * Supplies LeetxTorrentProvider objects, which need no dependencies. The factory therefore has no
 * state, and create() returns one shared factory object.
 */
package com.valreren.app.data.scraper.embedded;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LeetxTorrentProvider_Factory implements Factory<LeetxTorrentProvider> {
  @Override
  public LeetxTorrentProvider get() {
    // Each call delegates to newInstance(), so it builds a fresh LeetxTorrentProvider rather than
    // reusing one.
    return newInstance();
  }

  public static LeetxTorrentProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LeetxTorrentProvider newInstance() {
    return new LeetxTorrentProvider();
  }

  // The nested holder creates the shared factory only when create() first loads it, through JVM
  // class initialization.
  private static final class InstanceHolder {
    private static final LeetxTorrentProvider_Factory INSTANCE = new LeetxTorrentProvider_Factory();
  }
}
