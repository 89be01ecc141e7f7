/*
 * Builds AIOStreamsConfigViewModel instances for Dagger. It holds one provider for the Context and
 * one for AIOStreamsConfigBuilder. Each get() takes a value from both providers and hands them to
 * the constructor through newInstance.
 */
package com.valreren.app.ui.screens.settings;

import android.content.Context;

import com.valreren.app.data.addon.AIOStreamsConfigBuilder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AIOStreamsConfigViewModel_Factory implements Factory<AIOStreamsConfigViewModel> {
  // Per the QualifierMetadata above, this Context is the application-context binding; it is
  // resolved only when get() runs.
  private final Provider<Context> contextProvider;

  private final Provider<AIOStreamsConfigBuilder> configBuilderProvider;

  public AIOStreamsConfigViewModel_Factory(Provider<Context> contextProvider,
      Provider<AIOStreamsConfigBuilder> configBuilderProvider) {
    this.contextProvider = contextProvider;
    this.configBuilderProvider = configBuilderProvider;
  }

  @Override
  public AIOStreamsConfigViewModel get() {
    // Both providers are queried on every call and nothing is cached here, so whether the builder
    // is shared depends on how its binding is scoped.
    return newInstance(contextProvider.get(), configBuilderProvider.get());
  }

  public static AIOStreamsConfigViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AIOStreamsConfigBuilder> configBuilderProvider) {
    return new AIOStreamsConfigViewModel_Factory(contextProvider, configBuilderProvider);
  }

  // This static route skips the providers, for callers that already hold both dependencies.
  public static AIOStreamsConfigViewModel newInstance(Context context,
      AIOStreamsConfigBuilder configBuilder) {
    return new AIOStreamsConfigViewModel(context, configBuilder);
  }
}
