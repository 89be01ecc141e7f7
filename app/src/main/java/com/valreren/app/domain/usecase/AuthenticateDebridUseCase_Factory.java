/*
 * Supplies AuthenticateDebridUseCase objects for Dagger, combining a debrid auth manager and a
 * debrid service. The providers are stored unchanged and not consulted until get(). get() fetches
 * the auth manager first and the service second, then passes both to newInstance.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.debrid.DebridAuthManager;
import com.valreren.app.data.debrid.DebridService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class AuthenticateDebridUseCase_Factory implements Factory<AuthenticateDebridUseCase> {
  private final Provider<DebridAuthManager> authManagerProvider;

  private final Provider<DebridService> debridServiceProvider;

  public AuthenticateDebridUseCase_Factory(Provider<DebridAuthManager> authManagerProvider,
      Provider<DebridService> debridServiceProvider) {
    this.authManagerProvider = authManagerProvider;
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public AuthenticateDebridUseCase get() {
    // Nothing is cached in this factory, so each call produces a new use case from whatever the
    // two providers return at that moment.
    return newInstance(authManagerProvider.get(), debridServiceProvider.get());
  }

  public static AuthenticateDebridUseCase_Factory create(
      Provider<DebridAuthManager> authManagerProvider,
      Provider<DebridService> debridServiceProvider) {
    return new AuthenticateDebridUseCase_Factory(authManagerProvider, debridServiceProvider);
  }

  // Argument order matches the use case constructor: auth manager, then service.
  public static AuthenticateDebridUseCase newInstance(DebridAuthManager authManager,
      DebridService debridService) {
    return new AuthenticateDebridUseCase(authManager, debridService);
  }
}
