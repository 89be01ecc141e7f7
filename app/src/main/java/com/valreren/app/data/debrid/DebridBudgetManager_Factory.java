/*
 * Supplies DebridBudgetManager from its no-argument constructor. create() returns the one factory
 * held by InstanceHolder, and get() builds a new manager per call through newInstance().
 */
package com.valreren.app.data.debrid;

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
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DebridBudgetManager_Factory implements Factory<DebridBudgetManager> {
  @Override
  public DebridBudgetManager get() {
    return newInstance();
  }

  public static DebridBudgetManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DebridBudgetManager newInstance() {
    return new DebridBudgetManager();
  }

  // INSTANCE is initialized on first use of InstanceHolder, which happens only when create() runs,
  // and only once per class loader.
  private static final class InstanceHolder {
    private static final DebridBudgetManager_Factory INSTANCE = new DebridBudgetManager_Factory();
  }
}
