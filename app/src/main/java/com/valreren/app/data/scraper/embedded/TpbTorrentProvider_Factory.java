/*
 * Supplies TpbTorrentProvider objects, which need no dependencies. The factory keeps no fields,
 * and create() returns one shared factory object.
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
public final class TpbTorrentProvider_Factory implements Factory<TpbTorrentProvider> {
  @Override
  public TpbTorrentProvider get() {
    // Each call builds a new TpbTorrentProvider; reusing the same instance is left to the
    // component's scoping.
    return newInstance();
  }

  public static TpbTorrentProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TpbTorrentProvider newInstance() {
    return new TpbTorrentProvider();
  }

  // Holding the shared factory in a nested class defers creating it until create() first reads
  // INSTANCE.
  private static final class InstanceHolder {
    private static final TpbTorrentProvider_Factory INSTANCE = new TpbTorrentProvider_Factory();
  }
}
