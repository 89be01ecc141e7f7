/*
 * Supplies BitSearchTorrentProvider objects, which take no dependencies. Because of that the
 * factory keeps no fields, and create() always hands back one shared factory object.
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
public final class BitSearchTorrentProvider_Factory implements Factory<BitSearchTorrentProvider> {
  @Override
  public BitSearchTorrentProvider get() {
    // The factory is shared, but each get() still constructs a new BitSearchTorrentProvider.
    return newInstance();
  }

  public static BitSearchTorrentProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BitSearchTorrentProvider newInstance() {
    return new BitSearchTorrentProvider();
  }

  // This holder class delays building the shared factory until create() first reads it, and relies
  // on JVM class initialization to build it once.
  private static final class InstanceHolder {
    private static final BitSearchTorrentProvider_Factory INSTANCE = new BitSearchTorrentProvider_Factory();
  }
}
