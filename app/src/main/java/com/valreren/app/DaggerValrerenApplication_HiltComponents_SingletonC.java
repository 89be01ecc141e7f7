/*
 * Wires the application's object graph for Dagger Hilt. A root component owns every app-wide
 * object, and child components for activity-retained state, activities, fragments, views,
 * ViewModels and services all hold a reference back to that root. Within each scope a
 * SwitchingProvider's integer id picks one case of a switch, which calls a constructor or module
 * factory and pulls its dependencies from other providers. Root providers are wrapped in
 * DoubleCheck, so each object is built on its first get() and then shared. ViewModel providers are
 * not wrapped, so each get() yields a fresh ViewModel. Child components come only from builders
 * that demand their Android owner first.
 */
package com.valreren.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import coil3.ImageLoader;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.valreren.app.core.androidtv.AndroidTvChannelManager;
import com.valreren.app.core.androidtv.AndroidTvChannelSyncService;
import com.valreren.app.core.androidtv.TvChannelPreferences;
import com.valreren.app.core.config.ApiSecretsProvider;
import com.valreren.app.core.profile.ProfileManager;
import com.valreren.app.data.CoilModule_ProvideImageLoaderFactory;
import com.valreren.app.data.CoilModule_ProvideImageOkHttpClientFactory;
import com.valreren.app.data.addon.AIOStreamsConfigBuilder;
import com.valreren.app.data.addon.AddonHealthChecker;
import com.valreren.app.data.addon.AddonHealthMonitor;
import com.valreren.app.data.addon.AddonModule_Companion_ProvideJsonFactory;
import com.valreren.app.data.addon.AddonRegistryRepository;
import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.addon.CacheManager;
import com.valreren.app.data.addon.DebridEnricher;
import com.valreren.app.data.addon.ManifestUpdateManager;
import com.valreren.app.data.addon.StremioAddonClient;
import com.valreren.app.data.addon.StremioAddonClientImpl;
import com.valreren.app.data.addon.UnifiedAddonStore;
import com.valreren.app.data.addon.cloud.AddonUrlApiClient;
import com.valreren.app.data.addon.cloud.DebridAuthApiClient;
import com.valreren.app.data.backup.BackupRepository;
import com.valreren.app.data.catalog.CatalogPreferenceDao;
import com.valreren.app.data.catalog.TraktCatalogRepository;
import com.valreren.app.data.debrid.AllDebridApi;
import com.valreren.app.data.debrid.AllDebridClient;
import com.valreren.app.data.debrid.DebridAuthManager;
import com.valreren.app.data.debrid.DebridBudgetManager;
import com.valreren.app.data.debrid.DebridModule_ProvideAllDebridApiFactory;
import com.valreren.app.data.debrid.DebridModule_ProvideDebridJsonFactory;
import com.valreren.app.data.debrid.DebridModule_ProvideDebridOkHttpClientFactory;
import com.valreren.app.data.debrid.DebridModule_ProvidePremiumizeApiFactory;
import com.valreren.app.data.debrid.DebridModule_ProvidePremiumizeOAuthApiFactory;
import com.valreren.app.data.debrid.DebridModule_ProvideRealDebridApiFactory;
import com.valreren.app.data.debrid.DebridModule_ProvideTorBoxApiFactory;
import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.debrid.DebridTokenStorage;
import com.valreren.app.data.debrid.PremiumizeApi;
import com.valreren.app.data.debrid.PremiumizeClient;
import com.valreren.app.data.debrid.PremiumizeOAuthApi;
import com.valreren.app.data.debrid.RealDebridApi;
import com.valreren.app.data.debrid.RealDebridClient;
import com.valreren.app.data.debrid.TorBoxApi;
import com.valreren.app.data.debrid.TorBoxClient;
import com.valreren.app.data.justwatch.JustWatchApi;
import com.valreren.app.data.justwatch.JustWatchModule_ProvideJustWatchApiFactory;
import com.valreren.app.data.justwatch.JustWatchModule_ProvideJustWatchJsonFactory;
import com.valreren.app.data.justwatch.JustWatchModule_ProvideJustWatchOkHttpClientFactory;
import com.valreren.app.data.justwatch.JustWatchRepository;
import com.valreren.app.data.local.AddonPreferences;
import com.valreren.app.data.local.ContinueWatchingEnrichmentCache;
import com.valreren.app.data.local.DebridSettingsDataStore;
import com.valreren.app.data.local.IdBridge;
import com.valreren.app.data.local.LocalDataModule_ProvideAddonDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideBridgeDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideCatalogPreferenceDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideDatabaseFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideProfileDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideWatchProgressDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideWatchedDaoFactory;
import com.valreren.app.data.local.LocalDataModule_ProvideWatchlistDaoFactory;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.ProfileDataStoreFactory;
import com.valreren.app.data.local.SecureTokenStore;
import com.valreren.app.data.local.ValrerenDatabase;
import com.valreren.app.data.local.dao.AddonDao;
import com.valreren.app.data.local.dao.BridgeDao;
import com.valreren.app.data.local.dao.ProfileDao;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchedDao;
import com.valreren.app.data.local.dao.WatchlistDao;
import com.valreren.app.data.provider.AIOStreamsProvider;
import com.valreren.app.data.provider.ProviderRegistry;
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider;
import com.valreren.app.data.recommendations.ProgramBuilder;
import com.valreren.app.data.recommendations.TvRecommendationManager;
import com.valreren.app.data.repository.AddonRepositoryImpl;
import com.valreren.app.data.scraper.DebridRouter;
import com.valreren.app.data.scraper.ScraperProvider;
import com.valreren.app.data.scraper.StreamScraperEngine;
import com.valreren.app.data.scraper.embedded.BitSearchTorrentProvider;
import com.valreren.app.data.scraper.embedded.EmbeddedTorrentScraperEngine;
import com.valreren.app.data.scraper.embedded.LeetxTorrentProvider;
import com.valreren.app.data.scraper.embedded.NyaaTorrentProvider;
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver;
import com.valreren.app.data.scraper.embedded.TpbTorrentProvider;
import com.valreren.app.data.source.DeviceCapabilitiesProvider;
import com.valreren.app.data.source.FallbackEngine;
import com.valreren.app.data.source.SourceRanker;
import com.valreren.app.data.tmdb.TmdbApi;
import com.valreren.app.data.tmdb.TmdbApiKeyHolder;
import com.valreren.app.data.tmdb.TmdbApiKeyProvider;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;
import com.valreren.app.data.tmdb.TmdbGenreRepository;
import com.valreren.app.data.tmdb.TmdbMetadataService;
import com.valreren.app.data.tmdb.TmdbModule_ProvideTmdbApiFactory;
import com.valreren.app.data.tmdb.TmdbModule_ProvideTmdbJsonFactory;
import com.valreren.app.data.tmdb.TmdbModule_ProvideTmdbOkHttpClientFactory;
import com.valreren.app.data.trailer.InAppYouTubeExtractor;
import com.valreren.app.data.trailer.TrailerService;
import com.valreren.app.data.trakt.TraktApi;
import com.valreren.app.data.trakt.TraktAuthManager;
import com.valreren.app.data.trakt.TraktModule;
import com.valreren.app.data.trakt.TraktModule_ProvideTraktApiFactory;
import com.valreren.app.data.trakt.TraktModule_ProvideTraktCredentialsFactory;
import com.valreren.app.data.trakt.TraktModule_ProvideTraktJsonFactory;
import com.valreren.app.data.trakt.TraktModule_ProvideTraktOkHttpClientFactory;
import com.valreren.app.data.trakt.TraktScrobbler;
import com.valreren.app.data.trakt.TraktService;
import com.valreren.app.data.trakt.TraktSyncManager;
import com.valreren.app.data.watched.WatchedRepository;
import com.valreren.app.domain.playback.DebridResolveCache;
import com.valreren.app.domain.playback.PlaybackOrchestrator;
import com.valreren.app.domain.playback.StreamValidator;
import com.valreren.app.player.PlayerManager;
import com.valreren.app.player.PlayerViewModel;
import com.valreren.app.player.PlayerViewModel_HiltModules;
import com.valreren.app.player.PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.player.PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.player.TrailerPlayerPool;
import com.valreren.app.player.ValrerenPlaybackService;
import com.valreren.app.player.ValrerenPlaybackService_MembersInjector;
import com.valreren.app.ui.screens.addons.AddonControlViewModel;
import com.valreren.app.ui.screens.addons.AddonControlViewModel_HiltModules;
import com.valreren.app.ui.screens.addons.AddonControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.addons.AddonControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.addons.AddonsViewModel;
import com.valreren.app.ui.screens.addons.AddonsViewModel_HiltModules;
import com.valreren.app.ui.screens.addons.AddonsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.addons.AddonsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel;
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel_HiltModules;
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel;
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel_HiltModules;
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.cloud.CloudManagerViewModel;
import com.valreren.app.ui.screens.cloud.CloudManagerViewModel_HiltModules;
import com.valreren.app.ui.screens.cloud.CloudManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.cloud.CloudManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.details.AllSourcesViewModel;
import com.valreren.app.ui.screens.details.AllSourcesViewModel_HiltModules;
import com.valreren.app.ui.screens.details.AllSourcesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.details.AllSourcesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.details.DetailsViewModel;
import com.valreren.app.ui.screens.details.DetailsViewModel_HiltModules;
import com.valreren.app.ui.screens.details.DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.details.DetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.history.HistoryViewModel;
import com.valreren.app.ui.screens.history.HistoryViewModel_HiltModules;
import com.valreren.app.ui.screens.history.HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.history.HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.home.HomeViewModel;
import com.valreren.app.ui.screens.home.HomeViewModel_HiltModules;
import com.valreren.app.ui.screens.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.home.SeeAllViewModel;
import com.valreren.app.ui.screens.home.SeeAllViewModel_HiltModules;
import com.valreren.app.ui.screens.home.SeeAllViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.home.SeeAllViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.launch.LaunchViewModel;
import com.valreren.app.ui.screens.launch.LaunchViewModel_HiltModules;
import com.valreren.app.ui.screens.launch.LaunchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.launch.LaunchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.movies.MoviesViewModel;
import com.valreren.app.ui.screens.movies.MoviesViewModel_HiltModules;
import com.valreren.app.ui.screens.movies.MoviesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.movies.MoviesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.person.PersonViewModel;
import com.valreren.app.ui.screens.person.PersonViewModel_HiltModules;
import com.valreren.app.ui.screens.person.PersonViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.person.PersonViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.profiles.ProfileViewModel;
import com.valreren.app.ui.screens.profiles.ProfileViewModel_HiltModules;
import com.valreren.app.ui.screens.profiles.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.profiles.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.search.SearchViewModel;
import com.valreren.app.ui.screens.search.SearchViewModel_HiltModules;
import com.valreren.app.ui.screens.search.SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.search.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel;
import com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.DebridAuthViewModel;
import com.valreren.app.ui.screens.settings.DebridAuthViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.DebridAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.DebridAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.DebridSettingsViewModel;
import com.valreren.app.ui.screens.settings.DebridSettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.DebridSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.DebridSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.SettingsViewModel;
import com.valreren.app.ui.screens.settings.SettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel;
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel;
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.settings.TraktAuthViewModel;
import com.valreren.app.ui.screens.settings.TraktAuthViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.TraktAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.settings.TraktAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel;
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel_HiltModules;
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.watched.WatchedViewModel;
import com.valreren.app.ui.screens.watched.WatchedViewModel_HiltModules;
import com.valreren.app.ui.screens.watched.WatchedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.watched.WatchedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel;
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel_HiltModules;
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

/**
 * Acts only as an entry point. The private constructor blocks instances, and builder() is the one
 * way to get a root component. All other work lives in the nested classes. They share state by
 * passing the SingletonCImpl reference down the chain, so every child component resolves app-wide
 * objects against the same root.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class DaggerValrerenApplication_HiltComponents_SingletonC {
  private DaggerValrerenApplication_HiltComponents_SingletonC() {
  }

  // Each call returns a new, empty Builder. Building twice therefore gives two independent roots,
  // each with its own set of cached singletons, because build() constructs a fresh SingletonCImpl
  // every time.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the root needs before it can exist. The ApplicationContextModule is
  // the source of every Context and Application passed to the bindings below, so there is no
  // default for it.
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Null is rejected here with a NullPointerException rather than later in build(). A second
     * call replaces the module given earlier. Returning this allows the call to be chained with
     * build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming ApplicationContextModule if the setter was never called.
     * Construction only assigns provider fields and creates no binding objects, so build() is
     * cheap; the real work happens the first time something calls get() on a provider.
     */
    public ValrerenApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Builds the component that outlives activity recreation. It keeps the root so the new component
  // can reach singletons, and it insists on a SavedStateHandleHolder before build() succeeds.
  private static final class ActivityRetainedCBuilder implements ValrerenApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails here with NullPointerException; the value is kept until build() and
      // replaced if this is called again.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ActivityRetainedC build() {
      // If savedStateHandleHolder(...) was never called, this throws IllegalStateException naming
      // SavedStateHandleHolder before any component exists.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  // Builds an activity component under an activity-retained one.
  // ActivityRetainedCImpl.activityComponentBuilder() fixes both parent references when it creates
  // the builder, so only the Activity varies, and each call to that method returns a fresh
  // builder.
  private static final class ActivityCBuilder implements ValrerenApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is refused at once with NullPointerException; a later call overwrites the stored
      // activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ActivityC build() {
      // build() fails with IllegalStateException when activity(...) was not called first, so a
      // component can never exist without its owning activity.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  // Carries the whole parent chain, from root to retained to activity. With it the fragment
  // component can forward view-model factory requests up to its activity and pass the same chain
  // on to the views inside the fragment.
  private static final class FragmentCBuilder implements ValrerenApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Rejects null with NullPointerException; the fragment is required by build() and replaced
      // if set twice.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.FragmentC build() {
      // Missing fragment makes build() throw IllegalStateException naming Fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  // Holds four parents, one per enclosing scope. FragmentCImpl.viewWithFragmentComponentBuilder()
  // captures them, and the View supplied here must be set before build() can succeed.
  private static final class ViewWithFragmentCBuilder implements ValrerenApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ViewWithFragmentC build() {
      // Without a View this throws IllegalStateException; the four parents were already fixed when
      // the builder was made.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  // Same shape as the fragment-attached view builder, but for views hosted directly by an
  // activity, so it stops at three parents and never holds a FragmentCImpl.
  private static final class ViewCBuilder implements ValrerenApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ViewC build() {
      // Requires view(...) first; otherwise IllegalStateException naming View.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  // Builds one ViewModel component for each ViewModel creation. Both a SavedStateHandle and a
  // ViewModelLifecycle must be supplied. The handle ends up in ViewModelCImpl, where the
  // ViewModels whose constructors take one read it.
  private static final class ViewModelCBuilder implements ValrerenApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails here with NullPointerException instead of reaching a ViewModel
      // constructor later.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ViewModelC build() {
      // The two checks run in order, so when both values are missing the IllegalStateException
      // names SavedStateHandle, and the lifecycle check is never reached.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // Services hang directly off the root, with no activity-retained parent, so anything injected
  // into a service can come only from app-wide singletons.
  private static final class ServiceCBuilder implements ValrerenApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ValrerenApplication_HiltComponents.ServiceC build() {
      // A service must be given before build(); otherwise IllegalStateException naming Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  // Defines no injection methods or providers. It only records its four parent components and a
  // reference to itself.
  private static final class ViewWithFragmentCImpl extends ValrerenApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  // Has no bindings of its own. It hands view-model factory requests to its activity and creates
  // builders for views placed inside the fragment.
  private static final class FragmentCImpl extends ValrerenApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates instead of building its own factory. The fragment therefore gets the same 26-entry
     * key map, and a ViewModelCBuilder tied to the same activity-retained component, as its
     * activity does. Each call still produces a new factory object, because the activity's method
     * constructs one on every call.
     */
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes fragmentCImpl, the self field, so the new view component records this fragment as its
     * immediate parent alongside the three outer scopes.
     */
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  // Holds its three parents and nothing else, so it adds no objects of its own to the graph.
  private static final class ViewCImpl extends ValrerenApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  // Fills three roles. It injects MainActivity's fields, it supplies the factory that Hilt's
  // ViewModel support uses, and it creates builders for fragment, view and ViewModel components,
  // all of which share this activity's retained parent.
  private static final class ActivityCImpl extends ValrerenApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The self field lets builders and helpers receive this component by name, matching how the
     * other components pass themselves down.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Forwards to the private helper and drops the instance that the helper returns.
      injectMainActivity2(mainActivity);
    }

    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the ViewModel key map with a brand-new ViewModelCBuilder on every call. The keys
      // list which ViewModel classes are injectable. The builder creates a ViewModelCImpl only
      // when one of them is actually requested.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Builds an immutable map from ViewModel class-name strings to the Boolean each
      // KeyModule.provide() returns, sized up front for its 26 entries. LazyClassKeyMap lets
      // callers look entries up by Class while the keys stay as names. The map is rebuilt on every
      // call. It lists the same 26 ViewModels, in the same order, as getHiltViewModelMap, so
      // adding a ViewModel means adding it to both maps.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(26).put(AIOStreamsConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AIOStreamsConfigViewModel_HiltModules.KeyModule.provide()).put(AddonControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddonControlViewModel_HiltModules.KeyModule.provide()).put(AddonsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddonsViewModel_HiltModules.KeyModule.provide()).put(AllSourcesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AllSourcesViewModel_HiltModules.KeyModule.provide()).put(CatalogManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CatalogManagerViewModel_HiltModules.KeyModule.provide()).put(CatalogOrderViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CatalogOrderViewModel_HiltModules.KeyModule.provide()).put(CloudManagerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CloudManagerViewModel_HiltModules.KeyModule.provide()).put(DebridAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DebridAuthViewModel_HiltModules.KeyModule.provide()).put(DebridSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DebridSettingsViewModel_HiltModules.KeyModule.provide()).put(DetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DetailsViewModel_HiltModules.KeyModule.provide()).put(HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HistoryViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LaunchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LaunchViewModel_HiltModules.KeyModule.provide()).put(MoviesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoviesViewModel_HiltModules.KeyModule.provide()).put(PersonViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PersonViewModel_HiltModules.KeyModule.provide()).put(PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlayerViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(SeeAllViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SeeAllViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(SourcePreferencesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SourcePreferencesViewModel_HiltModules.KeyModule.provide()).put(TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TmdbSettingsViewModel_HiltModules.KeyModule.provide()).put(TraktAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TraktAuthViewModel_HiltModules.KeyModule.provide()).put(TvShowsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TvShowsViewModel_HiltModules.KeyModule.provide()).put(WatchedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WatchedViewModel_HiltModules.KeyModule.provide()).put(WatchlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WatchlistViewModel_HiltModules.KeyModule.provide()).build());
    }

    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder on each call, bound to this activity's retained parent. ViewModels
      // created through it share that retained component, but each gets its own ViewModelCImpl.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    public FragmentComponentBuilder fragmentComponentBuilder() {
      // The fragment builder receives activityCImpl, so every fragment component made from it
      // resolves view-model factories through this activity.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    public ViewComponentBuilder viewComponentBuilder() {
      // Views attached straight to the activity get this three-parent builder; views inside a
      // fragment use the fragment's builder instead.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @CanIgnoreReturnValue
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectPreferencesManager(instance, singletonCImpl.preferencesManagerProvider.get());
      MainActivity_MembersInjector.injectTrailerPlayerPool(instance, singletonCImpl.trailerPlayerPoolProvider.get());
      return instance;
    }
  }

  // One instance per ViewModel request. It keeps that request's SavedStateHandle and 26 providers,
  // one per ViewModel type. The providers are plain SwitchingProviders without DoubleCheck, so
  // every get() constructs a new ViewModel; keeping it across configuration changes is up to
  // whoever requested it.
  private static final class ViewModelCImpl extends ValrerenApplication_HiltComponents.ViewModelC {
    /**
     * Shared by every ViewModel built through this component whose constructor takes a handle. Ids
     * 3, 9, 11, 14, 15 and 18 read it.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each of these fields is assigned exactly once, in initialize or initialize2. Their ids run 0
     * to 25 in field order, which is alphabetical by ViewModel class name. This keeps the ids in
     * step with the entries of getHiltViewModelMap.
     */
    private Provider<AIOStreamsConfigViewModel> aIOStreamsConfigViewModelProvider;

    private Provider<AddonControlViewModel> addonControlViewModelProvider;

    private Provider<AddonsViewModel> addonsViewModelProvider;

    private Provider<AllSourcesViewModel> allSourcesViewModelProvider;

    private Provider<CatalogManagerViewModel> catalogManagerViewModelProvider;

    private Provider<CatalogOrderViewModel> catalogOrderViewModelProvider;

    private Provider<CloudManagerViewModel> cloudManagerViewModelProvider;

    private Provider<DebridAuthViewModel> debridAuthViewModelProvider;

    private Provider<DebridSettingsViewModel> debridSettingsViewModelProvider;

    private Provider<DetailsViewModel> detailsViewModelProvider;

    private Provider<HistoryViewModel> historyViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LaunchViewModel> launchViewModelProvider;

    private Provider<MoviesViewModel> moviesViewModelProvider;

    private Provider<PersonViewModel> personViewModelProvider;

    private Provider<PlayerViewModel> playerViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<SeeAllViewModel> seeAllViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SourcePreferencesViewModel> sourcePreferencesViewModelProvider;

    private Provider<TmdbSettingsViewModel> tmdbSettingsViewModelProvider;

    private Provider<TraktAuthViewModel> traktAuthViewModelProvider;

    private Provider<TvShowsViewModel> tvShowsViewModelProvider;

    private Provider<WatchedViewModel> watchedViewModelProvider;

    private Provider<WatchlistViewModel> watchlistViewModelProvider;

    /**
     * Stores the handle before running the initializers. The providers read it only when get()
     * runs, and nothing calls get() until this constructor has returned.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // Both initializers must finish before the component is used. A provider left null would
      // make getHiltViewModelMap throw NullPointerException, because ImmutableMap rejects null
      // values.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
      initialize2(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Passes viewModelCImpl so each provider can reach the saved-state handle. The id is the only
     * thing that differs between providers, and it selects the case in SwitchingProvider.get().
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.aIOStreamsConfigViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.addonControlViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.addonsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.allSourcesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.catalogManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.catalogOrderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.cloudManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.debridAuthViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.debridSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.detailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.launchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.moviesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.personViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.playerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.seeAllViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.sourcePreferencesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.tmdbSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.traktAuthViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.tvShowsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.watchedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Assigns only the final provider, id 25. Together with initialize this covers ids 0 through
     * 25 with no gaps, matching the cases the switch accepts.
     */
    private void initialize2(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.watchlistViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
    }

    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps each ViewModel class name to its provider and is rebuilt on every call. The raw
      // Provider cast lets a provider typed to a concrete ViewModel sit where providers of
      // ViewModel are expected; the resulting unchecked warning is suppressed at class level. A
      // lookup by Class goes through LazyClassKeyMap, which matches on the class name.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(26).put(AIOStreamsConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) aIOStreamsConfigViewModelProvider)).put(AddonControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addonControlViewModelProvider)).put(AddonsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addonsViewModelProvider)).put(AllSourcesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) allSourcesViewModelProvider)).put(CatalogManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) catalogManagerViewModelProvider)).put(CatalogOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) catalogOrderViewModelProvider)).put(CloudManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) cloudManagerViewModelProvider)).put(DebridAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) debridAuthViewModelProvider)).put(DebridSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) debridSettingsViewModelProvider)).put(DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) detailsViewModelProvider)).put(HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) historyViewModelProvider)).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) homeViewModelProvider)).put(LaunchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) launchViewModelProvider)).put(MoviesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) moviesViewModelProvider)).put(PersonViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) personViewModelProvider)).put(PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) playerViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) searchViewModelProvider)).put(SeeAllViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) seeAllViewModelProvider)).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) settingsViewModelProvider)).put(SourcePreferencesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) sourcePreferencesViewModelProvider)).put(TmdbSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) tmdbSettingsViewModelProvider)).put(TraktAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) traktAuthViewModelProvider)).put(TvShowsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) tvShowsViewModelProvider)).put(WatchedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) watchedViewModelProvider)).put(WatchlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) watchlistViewModelProvider)).build());
    }

    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Returns an empty map on every call, because no ViewModel here is built with assisted
      // injection. Every ViewModel therefore resolves through getHiltViewModelMap.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * One class serves all 26 ViewModel bindings. The id chosen at construction picks the case,
     * and each case pulls dependencies from the root's providers or DAO helpers, plus this
     * component's handle. The unchecked cast to T holds only because initialize pairs each id with
     * a field of the matching type. Pairing an id with the wrong field would surface as
     * ClassCastException where the value is used, not inside get().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        // Trace for id 9: a details screen asks for its ViewModel and case 9 runs. On first use,
        // addonRepositoryProvider.get() builds AddonRepository (root id 38), which in turn builds
        // the Stremio client, cache, addon Json, health monitor and checker, TMDB and Trakt
        // repositories, DebridService and more. Later ViewModels reuse those root objects and pay
        // only for their own constructor.
        switch (id) {
          case 0: // com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel 
          // Receives the application Context, not an activity, so this argument cannot keep an
          // activity alive. It also shares the AIOStreamsConfigBuilder singleton that
          // AddonRepository and AIOStreamsProvider use.
          return (T) new AIOStreamsConfigViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.aIOStreamsConfigBuilderProvider.get());

          case 1: // com.valreren.app.ui.screens.addons.AddonControlViewModel 
          // Gets the AddonRegistryRepository singleton, the same instance UnifiedAddonStore,
          // ProviderRegistry and AddonRepository hold.
          return (T) new AddonControlViewModel(singletonCImpl.addonRegistryRepositoryProvider.get());

          case 2: // com.valreren.app.ui.screens.addons.AddonsViewModel 
          // Receives the AddonHealthMonitor singleton that AddonRepository also depends on, so the
          // screen and the repository hold one monitor object.
          return (T) new AddonsViewModel(singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.addonHealthMonitorProvider.get(), singletonCImpl.addonUrlApiClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // com.valreren.app.ui.screens.details.AllSourcesViewModel 
          // The handle comes first here but last or near last for most others. Argument order
          // follows each constructor's signature, so reordering a ViewModel's parameters means
          // reordering them here as well.
          return (T) new AllSourcesViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.sourceRankerProvider.get(), singletonCImpl.preferencesManagerProvider.get());

          case 4: // com.valreren.app.ui.screens.catalog.CatalogManagerViewModel 
          // catalogPreferenceDao() asks the database singleton for the DAO on each call rather
          // than reading a cached field.
          return (T) new CatalogManagerViewModel(singletonCImpl.tmdbCatalogRepositoryProvider.get(), singletonCImpl.catalogPreferenceDao());

          case 5: // com.valreren.app.ui.screens.addons.CatalogOrderViewModel 
          return (T) new CatalogOrderViewModel(singletonCImpl.preferencesManagerProvider.get());

          case 6: // com.valreren.app.ui.screens.cloud.CloudManagerViewModel 
          // DebridService is one root object shared by CloudManager, DebridAuth, DebridSettings,
          // Player and Watchlist ViewModels as well as the addon and scraper code.
          return (T) new CloudManagerViewModel(singletonCImpl.debridServiceProvider.get());

          case 7: // com.valreren.app.ui.screens.settings.DebridAuthViewModel 
          // Combines DebridService, DebridAuthManager and AddonRepository, all root singletons,
          // with DebridAuthApiClient, which has a no-argument constructor and is built once per
          // root.
          return (T) new DebridAuthViewModel(singletonCImpl.debridServiceProvider.get(), singletonCImpl.debridAuthManagerProvider.get(), singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.debridAuthApiClientProvider.get());

          case 8: // com.valreren.app.ui.screens.settings.DebridSettingsViewModel 
          // DebridSettingsDataStore takes only the application Context and is built on its first
          // request, which may be here.
          return (T) new DebridSettingsViewModel(singletonCImpl.debridSettingsDataStoreProvider.get(), singletonCImpl.debridServiceProvider.get(), singletonCImpl.preferencesManagerProvider.get());

          case 9: // com.valreren.app.ui.screens.details.DetailsViewModel 
          // Takes fifteen arguments. watchlistDao() and watchProgressDao() are fetched fresh from
          // the database, while all the others are root singletons. The TMDB API, key provider and
          // metadata service passed here are therefore the same instances the catalog, trailer and
          // id-bridge code use.
          return (T) new DetailsViewModel(singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.justWatchRepositoryProvider.get(), singletonCImpl.sourceRankerProvider.get(), singletonCImpl.traktServiceProvider.get(), singletonCImpl.watchlistDao(), singletonCImpl.watchProgressDao(), singletonCImpl.profileManagerProvider.get(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.idBridgeProvider.get(), singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get(), singletonCImpl.tmdbMetadataServiceProvider.get(), singletonCImpl.deviceCapabilitiesProvider.get(), singletonCImpl.trailerServiceProvider.get(), viewModelCImpl.savedStateHandle);

          case 10: // com.valreren.app.ui.screens.history.HistoryViewModel 
          // Shares watch-progress access with TraktService, which also receives
          // watchProgressDao(), so history shown here and progress synced to Trakt read the same
          // database.
          return (T) new HistoryViewModel(singletonCImpl.watchProgressDao(), singletonCImpl.traktServiceProvider.get(), singletonCImpl.preferencesManagerProvider.get());

          case 11: // com.valreren.app.ui.screens.home.HomeViewModel 
          // Receives the Application through ProvideApplicationFactory rather than a plain
          // Context; both come from the same ApplicationContextModule. It is the only ViewModel
          // given AndroidTvChannelSyncService. If the root entry point has not already done so,
          // its first get() builds the TV channel chain (root ids 5 through 13).
          return (T) new HomeViewModel(singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.tmdbCatalogRepositoryProvider.get(), singletonCImpl.traktCatalogRepositoryProvider.get(), singletonCImpl.traktServiceProvider.get(), singletonCImpl.watchProgressDao(), singletonCImpl.profileDao(), singletonCImpl.watchedDao(), singletonCImpl.catalogPreferenceDao(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.profileManagerProvider.get(), singletonCImpl.trailerServiceProvider.get(), singletonCImpl.androidTvChannelSyncServiceProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle);

          case 12: // com.valreren.app.ui.screens.launch.LaunchViewModel 
          // Needs only ProfileManager and the profile DAO. On a fresh root, ProfileManager's
          // construction opens the database through profileDao().
          return (T) new LaunchViewModel(singletonCImpl.profileManagerProvider.get(), singletonCImpl.profileDao());

          case 13: // com.valreren.app.ui.screens.movies.MoviesViewModel 
          // Same six dependency types as TvShowsViewModel, in the same order. Both screens read
          // one TMDB catalog repository and one PreferencesManager.
          return (T) new MoviesViewModel(singletonCImpl.tmdbCatalogRepositoryProvider.get(), singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.profileDao(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.watchedDao(), singletonCImpl.catalogPreferenceDao());

          case 14: // com.valreren.app.ui.screens.person.PersonViewModel 
          // Receives only TmdbMetadataService and the handle. The service is shared with
          // DetailsViewModel, so both screens use one TMDB client.
          return (T) new PersonViewModel(singletonCImpl.tmdbMetadataServiceProvider.get(), viewModelCImpl.savedStateHandle);

          case 15: // com.valreren.app.player.PlayerViewModel 
          // Shares PlayerManager with ValrerenPlaybackService, which receives the same singleton
          // in ServiceCImpl. The screen and the service therefore hold one PlayerManager instance.
          // The handle is the eleventh of twelve arguments, just before WatchedRepository.
          return (T) new PlayerViewModel(singletonCImpl.playerManagerProvider.get(), singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.debridServiceProvider.get(), singletonCImpl.sourceRankerProvider.get(), singletonCImpl.fallbackEngineProvider.get(), singletonCImpl.playbackOrchestratorProvider.get(), singletonCImpl.traktServiceProvider.get(), singletonCImpl.watchProgressDao(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.deviceCapabilitiesProvider.get(), viewModelCImpl.savedStateHandle, singletonCImpl.watchedRepositoryProvider.get());

          case 16: // com.valreren.app.ui.screens.profiles.ProfileViewModel 
          // Uses the same pair of dependencies as LaunchViewModel: the ProfileManager singleton
          // and a fresh profile DAO.
          return (T) new ProfileViewModel(singletonCImpl.profileManagerProvider.get(), singletonCImpl.profileDao());

          case 17: // com.valreren.app.ui.screens.search.SearchViewModel 
          // Search results come through the shared AddonRepository, so addon state cached there is
          // visible here without another network client.
          return (T) new SearchViewModel(singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.profileDao(), singletonCImpl.preferencesManagerProvider.get());

          case 18: // com.valreren.app.ui.screens.home.SeeAllViewModel 
          // Takes the handle first, then the addon and TMDB catalog repositories shared with the
          // home and category screens.
          return (T) new SeeAllViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.tmdbCatalogRepositoryProvider.get());

          case 19: // com.valreren.app.ui.screens.settings.SettingsViewModel 
          // BackupRepository (root id 89) reads the same profile, watchlist and progress DAOs the
          // other screens use, through the one database singleton.
          return (T) new SettingsViewModel(singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.backupRepositoryProvider.get());

          case 20: // com.valreren.app.ui.screens.settings.SourcePreferencesViewModel 
          // Needs only PreferencesManager, the most widely shared root object, which is built from
          // the application Context alone.
          return (T) new SourcePreferencesViewModel(singletonCImpl.preferencesManagerProvider.get());

          case 21: // com.valreren.app.ui.screens.settings.TmdbSettingsViewModel 
          // Gets both ApiSecretsProvider and TmdbApiKeyHolder. The holder was itself built from
          // that same ApiSecretsProvider singleton (root id 2 takes id 3), so both routes to the
          // key lead back to one object.
          return (T) new TmdbSettingsViewModel(singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.apiSecretsProvider.get(), singletonCImpl.tmdbApiKeyHolderProvider.get());

          case 22: // com.valreren.app.ui.screens.settings.TraktAuthViewModel 
          // Receives TraktService, whose first construction builds the Trakt API, auth manager,
          // scrobbler and sync manager.
          return (T) new TraktAuthViewModel(singletonCImpl.traktServiceProvider.get(), singletonCImpl.preferencesManagerProvider.get());

          case 23: // com.valreren.app.ui.screens.tvshows.TvShowsViewModel 
          // Mirrors MoviesViewModel's argument list exactly; only the class constructed differs.
          return (T) new TvShowsViewModel(singletonCImpl.tmdbCatalogRepositoryProvider.get(), singletonCImpl.addonRepositoryProvider.get(), singletonCImpl.profileDao(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.watchedDao(), singletonCImpl.catalogPreferenceDao());

          case 24: // com.valreren.app.ui.screens.watched.WatchedViewModel 
          // WatchedRepository wraps the watched and progress DAOs and is shared with
          // PlayerViewModel.
          return (T) new WatchedViewModel(singletonCImpl.watchedRepositoryProvider.get(), singletonCImpl.preferencesManagerProvider.get());

          case 25: // com.valreren.app.ui.screens.watchlist.WatchlistViewModel 
          // Combines local watchlist storage with TraktService and DebridService, all taken from
          // the root.
          return (T) new WatchlistViewModel(singletonCImpl.watchlistDao(), singletonCImpl.traktServiceProvider.get(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.debridServiceProvider.get());

          // Reached only if initialize assigned an id outside 0 to 25; the AssertionError carries
          // the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Outlives individual ActivityCImpl instances. Every activity, fragment, view and ViewModel
  // component created beneath it shares its single ActivityRetainedLifecycle.
  private static final class ActivityRetainedCImpl extends ValrerenApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    /**
     * The DoubleCheck wrapper makes the lifecycle a single instance per retained component. It is
     * created on the first getActivityRetainedLifecycle() call and returned unchanged afterwards.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Returns a new builder on each call, so each activity instance gets its own ActivityCImpl
     * while sharing this retained parent.
     */
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through the module factory; later calls get the
      // cached object from DoubleCheck.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Handles a single binding, so its switch has one real case. Any other id throws
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Has one injection target. ValrerenPlaybackService receives PlayerManager from the root. If no
  // PlayerViewModel has requested PlayerManager yet, that call builds it (root id 82), along with
  // SourceRanker, FallbackEngine, TraktScrobbler and DebridTokenStorage where they are not already
  // cached.
  private static final class ServiceCImpl extends ValrerenApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectValrerenPlaybackService(ValrerenPlaybackService valrerenPlaybackService) {
      // Forwards to the private helper; the returned instance is not used here.
      injectValrerenPlaybackService2(valrerenPlaybackService);
    }

    @CanIgnoreReturnValue
    private ValrerenPlaybackService injectValrerenPlaybackService2(
        ValrerenPlaybackService instance) {
      // Injects the root PlayerManager, the instance PlayerViewModel receives through ViewModel id
      // 15.
      ValrerenPlaybackService_MembersInjector.injectPlayerManager(instance, singletonCImpl.playerManagerProvider.get());
      return instance;
    }
  }

  // Root of the graph and owner of every app-wide object. Ninety fields hold DoubleCheck-wrapped
  // providers whose SwitchingProvider ids run 0 through 89. DAOs are not kept in fields; the seven
  // helper methods fetch them from the database each time they are needed.
  private static final class SingletonCImpl extends ValrerenApplication_HiltComponents.SingletonC {
    /**
     * The only module instance the root holds. SwitchingProvider cases read it through the static
     * Provide*Factory calls to obtain the Context or the Application.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Five OkHttpClient and five Json providers live side by side. Each is a separate singleton,
     * and which one a binding gets is fixed by the field its case reads, not by type. Image
     * loading uses id 1, debrid id 27, TMDB id 43, Trakt id 49 and JustWatch id 72.
     */
    private Provider<OkHttpClient> provideImageOkHttpClientProvider;

    private Provider<ImageLoader> provideImageLoaderProvider;

    private Provider<PreferencesManager> preferencesManagerProvider;

    private Provider<ApiSecretsProvider> apiSecretsProvider;

    private Provider<TmdbApiKeyHolder> tmdbApiKeyHolderProvider;

    private Provider<TvChannelPreferences> tvChannelPreferencesProvider;

    private Provider<AndroidTvChannelManager> androidTvChannelManagerProvider;

    private Provider<ValrerenDatabase> provideDatabaseProvider;

    private Provider<ProfileDataStoreFactory> profileDataStoreFactoryProvider;

    private Provider<ProfileManager> profileManagerProvider;

    private Provider<ContinueWatchingEnrichmentCache> continueWatchingEnrichmentCacheProvider;

    private Provider<ProgramBuilder> programBuilderProvider;

    private Provider<TvRecommendationManager> tvRecommendationManagerProvider;

    private Provider<AndroidTvChannelSyncService> androidTvChannelSyncServiceProvider;

    /**
     * Addon-side Json, id 18, shared by CacheManager, StremioAddonClientImpl,
     * ManifestUpdateManager, AddonRegistryRepository and UnifiedAddonStore. The debrid, TMDB,
     * Trakt and JustWatch clients each have their own Json provider.
     */
    private Provider<Json> provideJsonProvider;

    private Provider<CacheManager> cacheManagerProvider;

    private Provider<StremioAddonClientImpl> stremioAddonClientImplProvider;

    private Provider<ManifestUpdateManager> manifestUpdateManagerProvider;

    private Provider<AddonRegistryRepository> addonRegistryRepositoryProvider;

    private Provider<UnifiedAddonStore> unifiedAddonStoreProvider;

    private Provider<TrailerPlayerPool> trailerPlayerPoolProvider;

    /**
     * One SecureTokenStore backs the debrid tokens (through DebridTokenStorage), the Trakt
     * OkHttpClient and TraktAuthManager.
     */
    private Provider<SecureTokenStore> secureTokenStoreProvider;

    private Provider<DebridTokenStorage> debridTokenStorageProvider;

    private Provider<OkHttpClient> provideDebridOkHttpClientProvider;

    private Provider<Json> provideDebridJsonProvider;

    private Provider<RealDebridApi> provideRealDebridApiProvider;

    private Provider<AllDebridApi> provideAllDebridApiProvider;

    private Provider<PremiumizeOAuthApi> providePremiumizeOAuthApiProvider;

    private Provider<DebridAuthManager> debridAuthManagerProvider;

    private Provider<DebridBudgetManager> debridBudgetManagerProvider;

    private Provider<RealDebridClient> realDebridClientProvider;

    private Provider<AllDebridClient> allDebridClientProvider;

    private Provider<PremiumizeApi> providePremiumizeApiProvider;

    private Provider<PremiumizeClient> premiumizeClientProvider;

    private Provider<TorBoxApi> provideTorBoxApiProvider;

    private Provider<TorBoxClient> torBoxClientProvider;

    private Provider<DebridService> debridServiceProvider;

    private Provider<AIOStreamsConfigBuilder> aIOStreamsConfigBuilderProvider;

    private Provider<AddonHealthMonitor> addonHealthMonitorProvider;

    private Provider<AddonHealthChecker> addonHealthCheckerProvider;

    private Provider<OkHttpClient> provideTmdbOkHttpClientProvider;

    private Provider<Json> provideTmdbJsonProvider;

    private Provider<TmdbApi> provideTmdbApiProvider;

    private Provider<TmdbApiKeyProvider> tmdbApiKeyProvider;

    private Provider<TmdbGenreRepository> tmdbGenreRepositoryProvider;

    private Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

    private Provider<TraktModule.TraktCredentials> provideTraktCredentialsProvider;

    private Provider<OkHttpClient> provideTraktOkHttpClientProvider;

    private Provider<Json> provideTraktJsonProvider;

    private Provider<TraktApi> provideTraktApiProvider;

    private Provider<TraktCatalogRepository> traktCatalogRepositoryProvider;

    private Provider<DebridEnricher> debridEnricherProvider;

    private Provider<DebridRouter> debridRouterProvider;

    private Provider<StreamScraperEngine> streamScraperEngineProvider;

    private Provider<ScrapeContextResolver> scrapeContextResolverProvider;

    private Provider<TpbTorrentProvider> tpbTorrentProvider;

    private Provider<BitSearchTorrentProvider> bitSearchTorrentProvider;

    private Provider<NyaaTorrentProvider> nyaaTorrentProvider;

    private Provider<LeetxTorrentProvider> leetxTorrentProvider;

    private Provider<EmbeddedTorrentScraperEngine> embeddedTorrentScraperEngineProvider;

    private Provider<ScraperProvider> scraperProvider;

    private Provider<ProviderRegistry> providerRegistryProvider;

    private Provider<AddonPreferences> addonPreferencesProvider;

    private Provider<AddonRepositoryImpl> addonRepositoryImplProvider;

    private Provider<IdBridge> idBridgeProvider;

    /**
     * Declared after AddonRepositoryImpl and IdBridge but given id 38. Ids are lookup keys only
     * and do not follow declaration or assignment order.
     */
    private Provider<AddonRepository> addonRepositoryProvider;

    private Provider<AddonUrlApiClient> addonUrlApiClientProvider;

    private Provider<SourceRanker> sourceRankerProvider;

    private Provider<DebridAuthApiClient> debridAuthApiClientProvider;

    private Provider<DebridSettingsDataStore> debridSettingsDataStoreProvider;

    private Provider<OkHttpClient> provideJustWatchOkHttpClientProvider;

    private Provider<Json> provideJustWatchJsonProvider;

    private Provider<JustWatchApi> provideJustWatchApiProvider;

    private Provider<JustWatchRepository> justWatchRepositoryProvider;

    private Provider<TraktAuthManager> traktAuthManagerProvider;

    private Provider<TraktScrobbler> traktScrobblerProvider;

    private Provider<TraktSyncManager> traktSyncManagerProvider;

    private Provider<TraktService> traktServiceProvider;

    private Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

    private Provider<DeviceCapabilitiesProvider> deviceCapabilitiesProvider;

    private Provider<InAppYouTubeExtractor> inAppYouTubeExtractorProvider;

    private Provider<TrailerService> trailerServiceProvider;

    private Provider<FallbackEngine> fallbackEngineProvider;

    private Provider<PlayerManager> playerManagerProvider;

    private Provider<StreamValidator> streamValidatorProvider;

    private Provider<DebridResolveCache> debridResolveCacheProvider;

    private Provider<PlaybackOrchestrator> playbackOrchestratorProvider;

    private Provider<WatchedRepository> watchedRepositoryProvider;

    private Provider<AIOStreamsProvider> aIOStreamsProvider;

    private Provider<BackupRepository> backupRepositoryProvider;

    /**
     * None of the four initializers calls get(); they only assign fields. The order in which
     * fields are assigned therefore does not matter, even where one binding depends on another.
     * What matters is that all four finish before any provider is used, since a case reading a
     * still-unassigned field would throw NullPointerException.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
      initialize4(applicationContextModuleParam);

    }

    /**
     * Each DAO helper asks the database singleton (id 10) for its DAO on every call. The first DAO
     * request anywhere opens the database via LocalDataModule's provideDatabase with the
     * application Context.
     */
    private ProfileDao profileDao() {
      return LocalDataModule_ProvideProfileDaoFactory.provideProfileDao(provideDatabaseProvider.get());
    }

    /**
     * Used by UnifiedAddonStore and AddonPreferences, which are both singletons, so this runs
     * about twice per root.
     */
    private AddonDao addonDao() {
      return LocalDataModule_ProvideAddonDaoFactory.provideAddonDao(provideDatabaseProvider.get());
    }

    /**
     * Called only by IdBridge's case, once per root.
     */
    private BridgeDao bridgeDao() {
      return LocalDataModule_ProvideBridgeDaoFactory.provideBridgeDao(provideDatabaseProvider.get());
    }

    /**
     * Called for each CatalogManager, Home, Movies and TvShows ViewModel created.
     */
    private CatalogPreferenceDao catalogPreferenceDao() {
      return LocalDataModule_ProvideCatalogPreferenceDaoFactory.provideCatalogPreferenceDao(provideDatabaseProvider.get());
    }

    /**
     * Shared by DetailsViewModel, WatchlistViewModel, TraktService, TraktSyncManager and
     * BackupRepository.
     */
    private WatchlistDao watchlistDao() {
      return LocalDataModule_ProvideWatchlistDaoFactory.provideWatchlistDao(provideDatabaseProvider.get());
    }

    /**
     * The most widely called DAO helper, serving the details, history, home and player screens as
     * well as Trakt sync, watched history and backup.
     */
    private WatchProgressDao watchProgressDao() {
      return LocalDataModule_ProvideWatchProgressDaoFactory.provideWatchProgressDao(provideDatabaseProvider.get());
    }

    /**
     * Feeds WatchedRepository and the home, movies and TV show ViewModels.
     */
    private WatchedDao watchedDao() {
      return LocalDataModule_ProvideWatchedDaoFactory.provideWatchedDao(provideDatabaseProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Shows why order is free. provideImageLoaderProvider (id 0) depends on this field, but case
      // 0 reads it only when ImageLoader is first requested, long after both fields are set.
      this.provideImageOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 1));
      this.provideImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(singletonCImpl, 0));
      this.preferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesManager>(singletonCImpl, 4));
      this.apiSecretsProvider = DoubleCheck.provider(new SwitchingProvider<ApiSecretsProvider>(singletonCImpl, 3));
      this.tmdbApiKeyHolderProvider = DoubleCheck.provider(new SwitchingProvider<TmdbApiKeyHolder>(singletonCImpl, 2));
      this.tvChannelPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<TvChannelPreferences>(singletonCImpl, 7));
      this.androidTvChannelManagerProvider = DoubleCheck.provider(new SwitchingProvider<AndroidTvChannelManager>(singletonCImpl, 6));
      // The database is wrapped like every other root binding, so profileDao() and the other
      // helpers all reach one database object.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<ValrerenDatabase>(singletonCImpl, 10));
      this.profileDataStoreFactoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileDataStoreFactory>(singletonCImpl, 11));
      this.profileManagerProvider = DoubleCheck.provider(new SwitchingProvider<ProfileManager>(singletonCImpl, 9));
      this.continueWatchingEnrichmentCacheProvider = DoubleCheck.provider(new SwitchingProvider<ContinueWatchingEnrichmentCache>(singletonCImpl, 8));
      this.programBuilderProvider = DoubleCheck.provider(new SwitchingProvider<ProgramBuilder>(singletonCImpl, 13));
      this.tvRecommendationManagerProvider = DoubleCheck.provider(new SwitchingProvider<TvRecommendationManager>(singletonCImpl, 12));
      this.androidTvChannelSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<AndroidTvChannelSyncService>(singletonCImpl, 5));
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 18));
      this.cacheManagerProvider = DoubleCheck.provider(new SwitchingProvider<CacheManager>(singletonCImpl, 17));
      this.stremioAddonClientImplProvider = DoubleCheck.provider(new SwitchingProvider<StremioAddonClientImpl>(singletonCImpl, 16));
      this.manifestUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<ManifestUpdateManager>(singletonCImpl, 15));
      this.addonRegistryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AddonRegistryRepository>(singletonCImpl, 19));
      this.unifiedAddonStoreProvider = DoubleCheck.provider(new SwitchingProvider<UnifiedAddonStore>(singletonCImpl, 14));
      this.trailerPlayerPoolProvider = DoubleCheck.provider(new SwitchingProvider<TrailerPlayerPool>(singletonCImpl, 20));
      this.secureTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<SecureTokenStore>(singletonCImpl, 24));
      // Assigned before the debrid clients, auth manager and PlayerManager that read it, though as
      // with every field here, only its value at get() time matters.
      this.debridTokenStorageProvider = DoubleCheck.provider(new SwitchingProvider<DebridTokenStorage>(singletonCImpl, 23));
      this.provideDebridOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 27));
      this.provideDebridJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 28));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideRealDebridApiProvider = DoubleCheck.provider(new SwitchingProvider<RealDebridApi>(singletonCImpl, 26));
      this.provideAllDebridApiProvider = DoubleCheck.provider(new SwitchingProvider<AllDebridApi>(singletonCImpl, 29));
      this.providePremiumizeOAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<PremiumizeOAuthApi>(singletonCImpl, 30));
      this.debridAuthManagerProvider = DoubleCheck.provider(new SwitchingProvider<DebridAuthManager>(singletonCImpl, 25));
      this.debridBudgetManagerProvider = DoubleCheck.provider(new SwitchingProvider<DebridBudgetManager>(singletonCImpl, 31));
      this.realDebridClientProvider = DoubleCheck.provider(new SwitchingProvider<RealDebridClient>(singletonCImpl, 32));
      this.allDebridClientProvider = DoubleCheck.provider(new SwitchingProvider<AllDebridClient>(singletonCImpl, 33));
      this.providePremiumizeApiProvider = DoubleCheck.provider(new SwitchingProvider<PremiumizeApi>(singletonCImpl, 35));
      this.premiumizeClientProvider = DoubleCheck.provider(new SwitchingProvider<PremiumizeClient>(singletonCImpl, 34));
      this.provideTorBoxApiProvider = DoubleCheck.provider(new SwitchingProvider<TorBoxApi>(singletonCImpl, 37));
      this.torBoxClientProvider = DoubleCheck.provider(new SwitchingProvider<TorBoxClient>(singletonCImpl, 36));
      // DebridService (id 22) is assigned after its Lazy client providers (ids 32 to 37), but it
      // would work in any order because DoubleCheck.lazy reads those fields only when the service
      // first asks for a client.
      this.debridServiceProvider = DoubleCheck.provider(new SwitchingProvider<DebridService>(singletonCImpl, 22));
      this.aIOStreamsConfigBuilderProvider = DoubleCheck.provider(new SwitchingProvider<AIOStreamsConfigBuilder>(singletonCImpl, 21));
      this.addonHealthMonitorProvider = DoubleCheck.provider(new SwitchingProvider<AddonHealthMonitor>(singletonCImpl, 39));
      this.addonHealthCheckerProvider = DoubleCheck.provider(new SwitchingProvider<AddonHealthChecker>(singletonCImpl, 40));
      this.provideTmdbOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 43));
      this.provideTmdbJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 44));
      this.provideTmdbApiProvider = DoubleCheck.provider(new SwitchingProvider<TmdbApi>(singletonCImpl, 42));
      this.tmdbApiKeyProvider = DoubleCheck.provider(new SwitchingProvider<TmdbApiKeyProvider>(singletonCImpl, 45));
      this.tmdbGenreRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TmdbGenreRepository>(singletonCImpl, 46));
      this.tmdbCatalogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TmdbCatalogRepository>(singletonCImpl, 41));
      this.provideTraktCredentialsProvider = DoubleCheck.provider(new SwitchingProvider<TraktModule.TraktCredentials>(singletonCImpl, 50));
      this.provideTraktOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 49));
      this.provideTraktJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 51));
      this.provideTraktApiProvider = DoubleCheck.provider(new SwitchingProvider<TraktApi>(singletonCImpl, 48));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.traktCatalogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TraktCatalogRepository>(singletonCImpl, 47));
      this.debridEnricherProvider = DoubleCheck.provider(new SwitchingProvider<DebridEnricher>(singletonCImpl, 52));
      this.debridRouterProvider = DoubleCheck.provider(new SwitchingProvider<DebridRouter>(singletonCImpl, 56));
      this.streamScraperEngineProvider = DoubleCheck.provider(new SwitchingProvider<StreamScraperEngine>(singletonCImpl, 55));
      this.scrapeContextResolverProvider = DoubleCheck.provider(new SwitchingProvider<ScrapeContextResolver>(singletonCImpl, 58));
      this.tpbTorrentProvider = DoubleCheck.provider(new SwitchingProvider<TpbTorrentProvider>(singletonCImpl, 59));
      this.bitSearchTorrentProvider = DoubleCheck.provider(new SwitchingProvider<BitSearchTorrentProvider>(singletonCImpl, 60));
      this.nyaaTorrentProvider = DoubleCheck.provider(new SwitchingProvider<NyaaTorrentProvider>(singletonCImpl, 61));
      this.leetxTorrentProvider = DoubleCheck.provider(new SwitchingProvider<LeetxTorrentProvider>(singletonCImpl, 62));
      this.embeddedTorrentScraperEngineProvider = DoubleCheck.provider(new SwitchingProvider<EmbeddedTorrentScraperEngine>(singletonCImpl, 57));
      this.scraperProvider = DoubleCheck.provider(new SwitchingProvider<ScraperProvider>(singletonCImpl, 54));
      this.providerRegistryProvider = DoubleCheck.provider(new SwitchingProvider<ProviderRegistry>(singletonCImpl, 53));
      this.addonPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AddonPreferences>(singletonCImpl, 64));
      this.addonRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<AddonRepositoryImpl>(singletonCImpl, 63));
      this.idBridgeProvider = DoubleCheck.provider(new SwitchingProvider<IdBridge>(singletonCImpl, 65));
      // AddonRepository depends on fields from every initializer (for example
      // aIOStreamsConfigBuilderProvider from initialize2), which is fine because it reads them
      // only at get() time.
      this.addonRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AddonRepository>(singletonCImpl, 38));
      this.addonUrlApiClientProvider = DoubleCheck.provider(new SwitchingProvider<AddonUrlApiClient>(singletonCImpl, 66));
      this.sourceRankerProvider = DoubleCheck.provider(new SwitchingProvider<SourceRanker>(singletonCImpl, 67));
      this.debridAuthApiClientProvider = DoubleCheck.provider(new SwitchingProvider<DebridAuthApiClient>(singletonCImpl, 68));
      this.debridSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DebridSettingsDataStore>(singletonCImpl, 69));
      this.provideJustWatchOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 72));
      this.provideJustWatchJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 73));
      this.provideJustWatchApiProvider = DoubleCheck.provider(new SwitchingProvider<JustWatchApi>(singletonCImpl, 71));
      this.justWatchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<JustWatchRepository>(singletonCImpl, 70));
      this.traktAuthManagerProvider = DoubleCheck.provider(new SwitchingProvider<TraktAuthManager>(singletonCImpl, 75));
    }

    @SuppressWarnings("unchecked")
    private void initialize4(final ApplicationContextModule applicationContextModuleParam) {
      this.traktScrobblerProvider = DoubleCheck.provider(new SwitchingProvider<TraktScrobbler>(singletonCImpl, 76));
      this.traktSyncManagerProvider = DoubleCheck.provider(new SwitchingProvider<TraktSyncManager>(singletonCImpl, 77));
      this.traktServiceProvider = DoubleCheck.provider(new SwitchingProvider<TraktService>(singletonCImpl, 74));
      this.tmdbMetadataServiceProvider = DoubleCheck.provider(new SwitchingProvider<TmdbMetadataService>(singletonCImpl, 78));
      this.deviceCapabilitiesProvider = DoubleCheck.provider(new SwitchingProvider<DeviceCapabilitiesProvider>(singletonCImpl, 79));
      this.inAppYouTubeExtractorProvider = DoubleCheck.provider(new SwitchingProvider<InAppYouTubeExtractor>(singletonCImpl, 81));
      this.trailerServiceProvider = DoubleCheck.provider(new SwitchingProvider<TrailerService>(singletonCImpl, 80));
      this.fallbackEngineProvider = DoubleCheck.provider(new SwitchingProvider<FallbackEngine>(singletonCImpl, 83));
      this.playerManagerProvider = DoubleCheck.provider(new SwitchingProvider<PlayerManager>(singletonCImpl, 82));
      this.streamValidatorProvider = DoubleCheck.provider(new SwitchingProvider<StreamValidator>(singletonCImpl, 85));
      this.debridResolveCacheProvider = DoubleCheck.provider(new SwitchingProvider<DebridResolveCache>(singletonCImpl, 86));
      this.playbackOrchestratorProvider = DoubleCheck.provider(new SwitchingProvider<PlaybackOrchestrator>(singletonCImpl, 84));
      this.watchedRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WatchedRepository>(singletonCImpl, 87));
      this.aIOStreamsProvider = DoubleCheck.provider(new SwitchingProvider<AIOStreamsProvider>(singletonCImpl, 88));
      this.backupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BackupRepository>(singletonCImpl, 89));
    }

    @Override
    public void injectValrerenApplication(ValrerenApplication valrerenApplication) {
      // Called for the Application object; forwards to the helper and discards the returned
      // instance.
      injectValrerenApplication2(valrerenApplication);
    }

    @Override
    public AndroidTvChannelSyncService channelSyncService() {
      return androidTvChannelSyncServiceProvider.get();
    }

    @Override
    public AndroidTvChannelManager channelManager() {
      return androidTvChannelManagerProvider.get();
    }

    @Override
    public UnifiedAddonStore unifiedAddonStore() {
      return unifiedAddonStoreProvider.get();
    }

    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns a new empty set on every call, since no binding contributes a value to it.
      return ImmutableSet.<Boolean>of();
    }

    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each retained component built through this builder gets its own lifecycle but shares this
      // root's singletons.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    public ServiceComponentBuilder serviceComponentBuilder() {
      // Services receive only the root, matching ServiceCBuilder's single-parent constructor.
      return new ServiceCBuilder(singletonCImpl);
    }

    @CanIgnoreReturnValue
    private ValrerenApplication injectValrerenApplication2(ValrerenApplication instance) {
      ValrerenApplication_MembersInjector.injectImageLoader(instance, provideImageLoaderProvider.get());
      ValrerenApplication_MembersInjector.injectTmdbApiKeyHolder(instance, tmdbApiKeyHolderProvider.get());
      return instance;
    }

    /**
     * One class for all 90 root bindings. Each instance is wrapped by DoubleCheck in the
     * initializers, so for a given root, get() here runs once per id and the wrapper caches the
     * result under a lock.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        // Each case reads its dependencies through the root's wrapped fields. Asking for one
        // object therefore recursively builds whatever it needs that is not already cached, and
        // each shared dependency is reused rather than rebuilt.
        switch (id) {
          case 0: // coil3.ImageLoader 
          // ImageLoader uses the Application and the dedicated image client, which keeps image
          // HTTP settings separate from the API clients.
          return (T) CoilModule_ProvideImageLoaderFactory.provideImageLoader(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.provideImageOkHttpClientProvider.get());

          case 1: // okhttp3.OkHttpClient 
          // Takes no arguments; the module factory alone decides how the image client is
          // configured.
          return (T) CoilModule_ProvideImageOkHttpClientFactory.provideImageOkHttpClient();

          case 2: // com.valreren.app.data.tmdb.TmdbApiKeyHolder 
          // The key holder takes the ApiSecretsProvider singleton, so building it first builds
          // ApiSecretsProvider and PreferencesManager.
          return (T) new TmdbApiKeyHolder(singletonCImpl.apiSecretsProvider.get());

          case 3: // com.valreren.app.core.config.ApiSecretsProvider 
          // ApiSecretsProvider depends only on PreferencesManager; it is shared by
          // TmdbApiKeyHolder and TmdbSettingsViewModel.
          return (T) new ApiSecretsProvider(singletonCImpl.preferencesManagerProvider.get());

          case 4: // com.valreren.app.data.local.PreferencesManager 
          // Needs only the application Context, which makes it a cheap leaf that many other
          // bindings reach.
          return (T) new PreferencesManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.valreren.app.core.androidtv.AndroidTvChannelSyncService 
          // Combines the channel manager, the continue-watching cache and the recommendation
          // manager. Building it fans out to ids 6 through 13, including the database through
          // ProfileManager.
          return (T) new AndroidTvChannelSyncService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.androidTvChannelManagerProvider.get(), singletonCImpl.continueWatchingEnrichmentCacheProvider.get(), singletonCImpl.tvRecommendationManagerProvider.get());

          case 6: // com.valreren.app.core.androidtv.AndroidTvChannelManager 
          // The channel manager takes its own TvChannelPreferences, which nothing else in the
          // graph receives.
          return (T) new AndroidTvChannelManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.tvChannelPreferencesProvider.get());

          case 7: // com.valreren.app.core.androidtv.TvChannelPreferences 
          return (T) new TvChannelPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 8: // com.valreren.app.data.local.ContinueWatchingEnrichmentCache 
          // The enrichment cache depends on ProfileManager, so its first construction opens the
          // database and creates the profile data store factory.
          return (T) new ContinueWatchingEnrichmentCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.profileManagerProvider.get());

          case 9: // com.valreren.app.core.profile.ProfileManager 
          // profileDao() here is what opens the database on a fresh root if no other DAO request
          // came first.
          return (T) new ProfileManager(singletonCImpl.profileDao(), singletonCImpl.profileDataStoreFactoryProvider.get(), singletonCImpl.preferencesManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // com.valreren.app.data.local.ValrerenDatabase 
          // The module factory is called once per root; the resulting database is then shared by
          // all seven DAO helpers.
          return (T) LocalDataModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 11: // com.valreren.app.data.local.ProfileDataStoreFactory 
          // The profile data store factory is shared by ProfileManager and AddonPreferences.
          return (T) new ProfileDataStoreFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 12: // com.valreren.app.data.recommendations.TvRecommendationManager 
          // Recommendations need ProgramBuilder (id 13), which this case builds on first use.
          return (T) new TvRecommendationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.programBuilderProvider.get());

          case 13: // com.valreren.app.data.recommendations.ProgramBuilder 
          return (T) new ProgramBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.valreren.app.data.addon.UnifiedAddonStore 
          // UnifiedAddonStore gets a fresh addon DAO, the manifest updater, the registry and the
          // addon Json.
          return (T) new UnifiedAddonStore(singletonCImpl.addonDao(), singletonCImpl.manifestUpdateManagerProvider.get(), singletonCImpl.addonRegistryRepositoryProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 15: // com.valreren.app.data.addon.ManifestUpdateManager 
          // ManifestUpdateManager and several addon classes share one StremioAddonClientImpl.
          return (T) new ManifestUpdateManager(singletonCImpl.stremioAddonClientImplProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 16: // com.valreren.app.data.addon.StremioAddonClientImpl 
          // The Stremio client's cache and Json are the addon-side instances, ids 17 and 18.
          return (T) new StremioAddonClientImpl(singletonCImpl.cacheManagerProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 17: // com.valreren.app.data.addon.CacheManager 
          // CacheManager uses the same addon Json it shares with the Stremio client.
          return (T) new CacheManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideJsonProvider.get());

          case 18: // kotlinx.serialization.json.Json 
          // Addon-side Json, distinct from the debrid, TMDB, Trakt and JustWatch instances even
          // though the type is the same.
          return (T) AddonModule_Companion_ProvideJsonFactory.provideJson();

          case 19: // com.valreren.app.data.addon.AddonRegistryRepository 
          // The registry reads the addon Json and the application Context and nothing else.
          return (T) new AddonRegistryRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideJsonProvider.get());

          case 20: // com.valreren.app.player.TrailerPlayerPool 
          // One trailer player pool per root, injected into MainActivity.
          return (T) new TrailerPlayerPool(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 21: // com.valreren.app.data.addon.AIOStreamsConfigBuilder 
          // Building the config builder builds DebridService and, with it, token storage, auth and
          // budget managers, but not the four debrid clients, which stay behind Lazy.
          return (T) new AIOStreamsConfigBuilder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.debridServiceProvider.get());

          case 22: // com.valreren.app.data.debrid.DebridService 
          // The four provider clients arrive as Lazy wrappers over the root's DoubleCheck
          // providers. None is built until DebridService first calls get() on it, and then it is
          // the same singleton every other holder would receive. Token storage and the auth and
          // budget managers are built eagerly along with the service.
          return (T) new DebridService(singletonCImpl.debridTokenStorageProvider.get(), singletonCImpl.debridAuthManagerProvider.get(), singletonCImpl.debridBudgetManagerProvider.get(), DoubleCheck.lazy(singletonCImpl.realDebridClientProvider), DoubleCheck.lazy(singletonCImpl.allDebridClientProvider), DoubleCheck.lazy(singletonCImpl.premiumizeClientProvider), DoubleCheck.lazy(singletonCImpl.torBoxClientProvider));

          case 23: // com.valreren.app.data.debrid.DebridTokenStorage 
          // DebridTokenStorage wraps the shared SecureTokenStore and is itself shared by the auth
          // manager, all four clients and PlayerManager.
          return (T) new DebridTokenStorage(singletonCImpl.secureTokenStoreProvider.get());

          case 24: // com.valreren.app.data.local.SecureTokenStore 
          return (T) new SecureTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 25: // com.valreren.app.data.debrid.DebridAuthManager 
          // The three APIs are Lazy, so building the auth manager does not build the debrid HTTP
          // client or Json until one of them is first used.
          return (T) new DebridAuthManager(DoubleCheck.lazy(singletonCImpl.provideRealDebridApiProvider), DoubleCheck.lazy(singletonCImpl.provideAllDebridApiProvider), DoubleCheck.lazy(singletonCImpl.providePremiumizeOAuthApiProvider), singletonCImpl.debridTokenStorageProvider.get());

          case 26: // com.valreren.app.data.debrid.RealDebridApi 
          // RealDebridApi is shared by DebridAuthManager (through Lazy) and RealDebridClient, over
          // the debrid OkHttpClient and Json.
          return (T) DebridModule_ProvideRealDebridApiFactory.provideRealDebridApi(singletonCImpl.provideDebridOkHttpClientProvider.get(), singletonCImpl.provideDebridJsonProvider.get());

          case 27: // okhttp3.OkHttpClient 
          // The debrid OkHttpClient is shared by all five debrid API bindings.
          return (T) DebridModule_ProvideDebridOkHttpClientFactory.provideDebridOkHttpClient();

          case 28: // kotlinx.serialization.json.Json 
          // Debrid-side Json, shared by the same five API bindings.
          return (T) DebridModule_ProvideDebridJsonFactory.provideDebridJson();

          case 29: // com.valreren.app.data.debrid.AllDebridApi 
          // AllDebridApi is shared by DebridAuthManager and AllDebridClient.
          return (T) DebridModule_ProvideAllDebridApiFactory.provideAllDebridApi(singletonCImpl.provideDebridOkHttpClientProvider.get(), singletonCImpl.provideDebridJsonProvider.get());

          case 30: // com.valreren.app.data.debrid.PremiumizeOAuthApi 
          // Only DebridAuthManager receives this OAuth API; the Premiumize client uses
          // PremiumizeApi, id 35.
          return (T) DebridModule_ProvidePremiumizeOAuthApiFactory.providePremiumizeOAuthApi(singletonCImpl.provideDebridOkHttpClientProvider.get(), singletonCImpl.provideDebridJsonProvider.get());

          case 31: // com.valreren.app.data.debrid.DebridBudgetManager 
          // Has no dependencies and is built once with DebridService.
          return (T) new DebridBudgetManager();

          case 32: // com.valreren.app.data.debrid.RealDebridClient 
          // Each client pairs its provider API with the shared DebridTokenStorage.
          return (T) new RealDebridClient(singletonCImpl.provideRealDebridApiProvider.get(), singletonCImpl.debridTokenStorageProvider.get());

          case 33: // com.valreren.app.data.debrid.AllDebridClient 
          return (T) new AllDebridClient(singletonCImpl.provideAllDebridApiProvider.get(), singletonCImpl.debridTokenStorageProvider.get());

          case 34: // com.valreren.app.data.debrid.PremiumizeClient 
          // Built only when DebridService first resolves its Lazy Premiumize client.
          return (T) new PremiumizeClient(singletonCImpl.providePremiumizeApiProvider.get(), singletonCImpl.debridTokenStorageProvider.get());

          case 35: // com.valreren.app.data.debrid.PremiumizeApi 
          return (T) DebridModule_ProvidePremiumizeApiFactory.providePremiumizeApi(singletonCImpl.provideDebridOkHttpClientProvider.get(), singletonCImpl.provideDebridJsonProvider.get());

          case 36: // com.valreren.app.data.debrid.TorBoxClient 
          // Like the other clients, built on DebridService's first Lazy get().
          return (T) new TorBoxClient(singletonCImpl.provideTorBoxApiProvider.get(), singletonCImpl.debridTokenStorageProvider.get());

          case 37: // com.valreren.app.data.debrid.TorBoxApi 
          return (T) DebridModule_ProvideTorBoxApiFactory.provideTorBoxApi(singletonCImpl.provideDebridOkHttpClientProvider.get(), singletonCImpl.provideDebridJsonProvider.get());

          case 38: // com.valreren.app.data.addon.AddonRepository 
          // Takes seventeen dependencies, and only DebridEnricher is Lazy. The enricher needs
          // DebridService, which the repository already receives directly, so deferring it delays
          // only the enricher itself. Constructing the repository builds the addon, TMDB, Trakt
          // catalog, provider registry and id bridge graphs in one step.
          return (T) new AddonRepository(singletonCImpl.stremioAddonClientImplProvider.get(), singletonCImpl.cacheManagerProvider.get(), singletonCImpl.addonHealthMonitorProvider.get(), singletonCImpl.addonHealthCheckerProvider.get(), singletonCImpl.tmdbCatalogRepositoryProvider.get(), singletonCImpl.traktCatalogRepositoryProvider.get(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.debridServiceProvider.get(), DoubleCheck.lazy(singletonCImpl.debridEnricherProvider), singletonCImpl.providerRegistryProvider.get(), singletonCImpl.addonRegistryRepositoryProvider.get(), singletonCImpl.unifiedAddonStoreProvider.get(), singletonCImpl.addonRepositoryImplProvider.get(), singletonCImpl.manifestUpdateManagerProvider.get(), singletonCImpl.idBridgeProvider.get(), singletonCImpl.aIOStreamsConfigBuilderProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 39: // com.valreren.app.data.addon.AddonHealthMonitor 
          // The health monitor reuses the Stremio client singleton and takes the Context.
          return (T) new AddonHealthMonitor(singletonCImpl.stremioAddonClientImplProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 40: // com.valreren.app.data.addon.AddonHealthChecker 
          // The health checker shares that same Stremio client.
          return (T) new AddonHealthChecker(singletonCImpl.stremioAddonClientImplProvider.get());

          case 41: // com.valreren.app.data.tmdb.TmdbCatalogRepository 
          // The TMDB catalog repository receives the TMDB API, key provider and genre repository,
          // all root singletons.
          return (T) new TmdbCatalogRepository(singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get(), singletonCImpl.tmdbGenreRepositoryProvider.get());

          case 42: // com.valreren.app.data.tmdb.TmdbApi 
          // TmdbApi combines the TMDB HTTP client (id 43) and the TMDB Json (id 44).
          return (T) TmdbModule_ProvideTmdbApiFactory.provideTmdbApi(singletonCImpl.provideTmdbOkHttpClientProvider.get(), singletonCImpl.provideTmdbJsonProvider.get());

          case 43: // okhttp3.OkHttpClient 
          // The TMDB HTTP client is built from the same TmdbApiKeyHolder singleton that
          // ValrerenApplication receives, so both see one holder instance.
          return (T) TmdbModule_ProvideTmdbOkHttpClientFactory.provideTmdbOkHttpClient(singletonCImpl.tmdbApiKeyHolderProvider.get());

          case 44: // kotlinx.serialization.json.Json 
          // TMDB-side Json, separate from the other four Json instances.
          return (T) TmdbModule_ProvideTmdbJsonFactory.provideTmdbJson();

          case 45: // com.valreren.app.data.tmdb.TmdbApiKeyProvider 
          // TmdbApiKeyProvider wraps the same holder the TMDB OkHttpClient reads, so code using
          // either one sees a single key source.
          return (T) new TmdbApiKeyProvider(singletonCImpl.tmdbApiKeyHolderProvider.get());

          case 46: // com.valreren.app.data.tmdb.TmdbGenreRepository 
          // The genre repository has no dependencies.
          return (T) new TmdbGenreRepository();

          case 47: // com.valreren.app.data.catalog.TraktCatalogRepository 
          // The Trakt catalog repository shares the Trakt API and credentials with TraktService.
          return (T) new TraktCatalogRepository(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.provideTraktCredentialsProvider.get());

          case 48: // com.valreren.app.data.trakt.TraktApi 
          return (T) TraktModule_ProvideTraktApiFactory.provideTraktApi(singletonCImpl.provideTraktOkHttpClientProvider.get(), singletonCImpl.provideTraktJsonProvider.get());

          case 49: // okhttp3.OkHttpClient 
          // The Trakt client reads the credentials and the shared SecureTokenStore, so tokens
          // saved by TraktAuthManager come from that same store object.
          return (T) TraktModule_ProvideTraktOkHttpClientFactory.provideTraktOkHttpClient(singletonCImpl.provideTraktCredentialsProvider.get(), singletonCImpl.secureTokenStoreProvider.get());

          case 50: // com.valreren.app.data.trakt.TraktModule.TraktCredentials 
          // Credentials are derived from PreferencesManager and shared by the Trakt client, the
          // catalog repository and TraktService.
          return (T) TraktModule_ProvideTraktCredentialsFactory.provideTraktCredentials(singletonCImpl.preferencesManagerProvider.get());

          case 51: // kotlinx.serialization.json.Json 
          // Trakt-side Json.
          return (T) TraktModule_ProvideTraktJsonFactory.provideTraktJson();

          case 52: // com.valreren.app.data.addon.DebridEnricher 
          // Built only when AddonRepository first resolves its Lazy enricher.
          return (T) new DebridEnricher(singletonCImpl.debridServiceProvider.get());

          case 53: // com.valreren.app.data.provider.ProviderRegistry 
          // EmbeddedEmbedSourceProvider is created inline with new and has no provider field;
          // since ProviderRegistry is cached, it is still made only once per root. ScraperProvider
          // and AIOStreamsProvider are deferred with Lazy, so the scraper tree (ids 54 to 62) and
          // the AIOStreams provider are not built until the registry first asks for them.
          return (T) new ProviderRegistry(new EmbeddedEmbedSourceProvider(singletonCImpl.scrapeContextResolverProvider.get()), DoubleCheck.lazy(singletonCImpl.scraperProvider), DoubleCheck.lazy(singletonCImpl.aIOStreamsProvider), singletonCImpl.addonRegistryRepositoryProvider.get(), singletonCImpl.debridServiceProvider.get());

          case 54: // com.valreren.app.data.scraper.ScraperProvider 
          // Combines the two scraper engines, the stream scraper and the embedded torrent scraper.
          return (T) new ScraperProvider(singletonCImpl.streamScraperEngineProvider.get(), singletonCImpl.embeddedTorrentScraperEngineProvider.get());

          case 55: // com.valreren.app.data.scraper.StreamScraperEngine 
          // StreamScraperEngine and EmbeddedTorrentScraperEngine share one DebridRouter.
          return (T) new StreamScraperEngine(singletonCImpl.debridRouterProvider.get());

          case 56: // com.valreren.app.data.scraper.DebridRouter 
          // DebridRouter depends only on DebridService.
          return (T) new DebridRouter(singletonCImpl.debridServiceProvider.get());

          case 57: // com.valreren.app.data.scraper.embedded.EmbeddedTorrentScraperEngine 
          // Takes the context resolver, the router and four torrent providers, each a root
          // singleton.
          return (T) new EmbeddedTorrentScraperEngine(singletonCImpl.scrapeContextResolverProvider.get(), singletonCImpl.debridRouterProvider.get(), singletonCImpl.tpbTorrentProvider.get(), singletonCImpl.bitSearchTorrentProvider.get(), singletonCImpl.nyaaTorrentProvider.get(), singletonCImpl.leetxTorrentProvider.get());

          case 58: // com.valreren.app.data.scraper.embedded.ScrapeContextResolver 
          // The context resolver is shared by the embedded torrent engine and
          // EmbeddedEmbedSourceProvider, both of which use the TMDB API and key.
          return (T) new ScrapeContextResolver(singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get());

          case 59: // com.valreren.app.data.scraper.embedded.TpbTorrentProvider 
          // The four torrent providers below have no dependencies and are each built once.
          return (T) new TpbTorrentProvider();

          case 60: // com.valreren.app.data.scraper.embedded.BitSearchTorrentProvider 
          return (T) new BitSearchTorrentProvider();

          case 61: // com.valreren.app.data.scraper.embedded.NyaaTorrentProvider 
          return (T) new NyaaTorrentProvider();

          case 62: // com.valreren.app.data.scraper.embedded.LeetxTorrentProvider 
          return (T) new LeetxTorrentProvider();

          case 63: // com.valreren.app.data.repository.AddonRepositoryImpl 
          // AddonRepositoryImpl gets the Stremio client, addon preferences and the Context.
          return (T) new AddonRepositoryImpl(singletonCImpl.stremioAddonClientImplProvider.get(), singletonCImpl.addonPreferencesProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 64: // com.valreren.app.data.local.AddonPreferences 
          // AddonPreferences ties the profile data store factory, ProfileManager and a fresh addon
          // DAO together.
          return (T) new AddonPreferences(singletonCImpl.profileDataStoreFactoryProvider.get(), singletonCImpl.profileManagerProvider.get(), singletonCImpl.addonDao());

          case 65: // com.valreren.app.data.local.IdBridge 
          // IdBridge uses the bridge DAO together with the TMDB API and key provider.
          return (T) new IdBridge(singletonCImpl.bridgeDao(), singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get());

          case 66: // com.valreren.app.data.addon.cloud.AddonUrlApiClient 
          // The addon URL client has no dependencies.
          return (T) new AddonUrlApiClient();

          case 67: // com.valreren.app.data.source.SourceRanker 
          // SourceRanker has no dependencies and is shared by playback, details, all-sources and
          // player code.
          return (T) new SourceRanker();

          case 68: // com.valreren.app.data.addon.cloud.DebridAuthApiClient 
          // The debrid auth API client has no dependencies.
          return (T) new DebridAuthApiClient();

          case 69: // com.valreren.app.data.local.DebridSettingsDataStore 
          // The settings data store reads only the Context.
          return (T) new DebridSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 70: // com.valreren.app.data.justwatch.JustWatchRepository 
          // The JustWatch repository wraps the JustWatch API.
          return (T) new JustWatchRepository(singletonCImpl.provideJustWatchApiProvider.get());

          case 71: // com.valreren.app.data.justwatch.JustWatchApi 
          // The JustWatch API uses its own HTTP client and Json.
          return (T) JustWatchModule_ProvideJustWatchApiFactory.provideJustWatchApi(singletonCImpl.provideJustWatchOkHttpClientProvider.get(), singletonCImpl.provideJustWatchJsonProvider.get());

          case 72: // okhttp3.OkHttpClient 
          // JustWatch-side OkHttpClient; it takes no arguments.
          return (T) JustWatchModule_ProvideJustWatchOkHttpClientFactory.provideJustWatchOkHttpClient();

          case 73: // kotlinx.serialization.json.Json 
          // JustWatch-side Json.
          return (T) JustWatchModule_ProvideJustWatchJsonFactory.provideJustWatchJson();

          case 74: // com.valreren.app.data.trakt.TraktService 
          // TraktService brings together the API, the auth, scrobble and sync helpers, both local
          // DAOs and the credentials.
          return (T) new TraktService(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.traktAuthManagerProvider.get(), singletonCImpl.traktScrobblerProvider.get(), singletonCImpl.traktSyncManagerProvider.get(), singletonCImpl.watchlistDao(), singletonCImpl.watchProgressDao(), singletonCImpl.provideTraktCredentialsProvider.get());

          case 75: // com.valreren.app.data.trakt.TraktAuthManager 
          // TraktAuthManager shares SecureTokenStore with the Trakt OkHttpClient.
          return (T) new TraktAuthManager(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.secureTokenStoreProvider.get());

          case 76: // com.valreren.app.data.trakt.TraktScrobbler 
          // The scrobbler is shared by TraktService and PlayerManager.
          return (T) new TraktScrobbler(singletonCImpl.provideTraktApiProvider.get());

          case 77: // com.valreren.app.data.trakt.TraktSyncManager 
          // The sync manager writes through the same watchlist and progress DAOs that TraktService
          // receives.
          return (T) new TraktSyncManager(singletonCImpl.provideTraktApiProvider.get(), singletonCImpl.watchlistDao(), singletonCImpl.watchProgressDao());

          case 78: // com.valreren.app.data.tmdb.TmdbMetadataService 
          // The metadata service uses the same TMDB API and key as the catalog code.
          return (T) new TmdbMetadataService(singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get());

          case 79: // com.valreren.app.data.source.DeviceCapabilitiesProvider 
          // DeviceCapabilitiesProvider reads only the Context.
          return (T) new DeviceCapabilitiesProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 80: // com.valreren.app.data.trailer.TrailerService 
          // TrailerService combines TMDB access with the YouTube extractor (id 81).
          return (T) new TrailerService(singletonCImpl.provideTmdbApiProvider.get(), singletonCImpl.tmdbApiKeyProvider.get(), singletonCImpl.inAppYouTubeExtractorProvider.get());

          case 81: // com.valreren.app.data.trailer.InAppYouTubeExtractor 
          // The YouTube extractor has no dependencies.
          return (T) new InAppYouTubeExtractor();

          case 82: // com.valreren.app.player.PlayerManager 
          // PlayerManager takes the Application plus four root singletons; ValrerenPlaybackService
          // and PlayerViewModel both get this one instance.
          return (T) new PlayerManager(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.sourceRankerProvider.get(), singletonCImpl.fallbackEngineProvider.get(), singletonCImpl.traktScrobblerProvider.get(), singletonCImpl.debridTokenStorageProvider.get());

          case 83: // com.valreren.app.data.source.FallbackEngine 
          // FallbackEngine has no dependencies and is shared by PlayerManager and PlayerViewModel.
          return (T) new FallbackEngine();

          case 84: // com.valreren.app.domain.playback.PlaybackOrchestrator 
          // The orchestrator shares SourceRanker, StreamValidator and DebridService with the rest
          // of the graph.
          return (T) new PlaybackOrchestrator(singletonCImpl.sourceRankerProvider.get(), singletonCImpl.streamValidatorProvider.get(), singletonCImpl.debridResolveCacheProvider.get(), singletonCImpl.debridServiceProvider.get());

          case 85: // com.valreren.app.domain.playback.StreamValidator 
          // StreamValidator has no dependencies.
          return (T) new StreamValidator();

          case 86: // com.valreren.app.domain.playback.DebridResolveCache 
          // DebridResolveCache uses the same StreamValidator that PlaybackOrchestrator receives.
          return (T) new DebridResolveCache(singletonCImpl.streamValidatorProvider.get());

          case 87: // com.valreren.app.data.watched.WatchedRepository 
          // WatchedRepository reads fresh watched and progress DAOs.
          return (T) new WatchedRepository(singletonCImpl.watchedDao(), singletonCImpl.watchProgressDao());

          case 88: // com.valreren.app.data.provider.AIOStreamsProvider 
          // AIOStreamsProvider is reached through ProviderRegistry's Lazy and shares the Stremio
          // client and config builder.
          return (T) new AIOStreamsProvider(singletonCImpl.stremioAddonClientImplProvider.get(), singletonCImpl.aIOStreamsConfigBuilderProvider.get());

          case 89: // com.valreren.app.data.backup.BackupRepository 
          // BackupRepository reads preferences and three DAOs.
          return (T) new BackupRepository(singletonCImpl.preferencesManagerProvider.get(), singletonCImpl.profileDao(), singletonCImpl.watchlistDao(), singletonCImpl.watchProgressDao());

          // Reached only with an id outside 0 to 89; the AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
