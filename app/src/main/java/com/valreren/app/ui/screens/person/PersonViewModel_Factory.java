/*
 * Builds PersonViewModel instances for Dagger: each get() call pulls a TmdbMetadataService and a
 * SavedStateHandle from the two stored providers and hands them to the constructor. create wraps
 * providers in a new factory, and newInstance is the one place the constructor is called, so both
 * paths build the view model the same way.
 */
package com.valreren.app.ui.screens.person;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.data.tmdb.TmdbMetadataService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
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
public final class PersonViewModel_Factory implements Factory<PersonViewModel> {
  // Asked for a value on every get() call, before the state handle, because Java evaluates call
  // arguments left to right.
  private final Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PersonViewModel_Factory(Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.tmdbMetadataServiceProvider = tmdbMetadataServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PersonViewModel get() {
    // Each call returns a new view model; whether its dependencies are new or shared depends only
    // on how the providers were bound.
    return newInstance(tmdbMetadataServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static PersonViewModel_Factory create(
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PersonViewModel_Factory(tmdbMetadataServiceProvider, savedStateHandleProvider);
  }

  // Static so a caller that already holds both dependencies can build the view model without a
  // factory.
  public static PersonViewModel newInstance(TmdbMetadataService tmdbMetadataService,
      SavedStateHandle savedStateHandle) {
    return new PersonViewModel(tmdbMetadataService, savedStateHandle);
  }
}
