/*
 * Supplies NyaaTorrentProvider objects, which take no constructor arguments. The factory therefore
 * holds nothing, and create() always returns one shared factory object.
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
public final class NyaaTorrentProvider_Factory implements Factory<NyaaTorrentProvider> {
  @Override
  public NyaaTorrentProvider get() {
    // The factory object is shared, but each get() call produces a new NyaaTorrentProvider.
    return newInstance();
  }

  public static NyaaTorrentProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NyaaTorrentProvider newInstance() {
    return new NyaaTorrentProvider();
  }

  // The holder class is initialized on first use by create(), and the JVM guarantees the shared
  // factory is built only once.
  private static final class InstanceHolder {
    private static final NyaaTorrentProvider_Factory INSTANCE = new NyaaTorrentProvider_Factory();
  }
}
