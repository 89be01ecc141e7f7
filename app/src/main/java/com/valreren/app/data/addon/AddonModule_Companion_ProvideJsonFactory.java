/*
 * Exposes the Json instance from the Kotlin companion object of AddonModule as an injectable
 * binding. The factory has no dependencies, so one shared factory object is enough and create()
 * always returns that same instance. Each get() still calls the module method again, and keeping a
 * single Json is left to whatever caches the Singleton binding.
 */
package com.valreren.app.data.addon;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddonModule_Companion_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  public static AddonModule_Companion_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Throws NullPointerException if the module method returns null, so consumers of this binding
  // can assume Json is non-null.
  public static Json provideJson() {
    return Preconditions.checkNotNullFromProvides(AddonModule.Companion.provideJson());
  }

  // Holder class idiom: INSTANCE is created when create() first touches this class, and JVM class
  // initialization makes that creation happen once without explicit locking.
  @SuppressWarnings("ProtoFieldNullability")
  private static final class InstanceHolder {
    private static final AddonModule_Companion_ProvideJsonFactory INSTANCE = new AddonModule_Companion_ProvideJsonFactory();
  }
}
