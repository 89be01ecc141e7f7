/*
 * Declares the Dagger component tree behind ValrerenApplication and how each parent reaches its
 * children. SingletonC is the root and holds the app-wide modules. Each nested builder module
 * names one subcomponent and binds its Builder to the matching Hilt builder interface, and the
 * component that lists that module becomes the parent. The resulting tree runs SingletonC to
 * ServiceC and ActivityRetainedC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to
 * FragmentC and ViewC, and FragmentC to ViewWithFragmentC. Hilt's component managers get those
 * builders through the entry point interfaces each component implements.
 */
package com.valreren.app;

import com.valreren.app.core.androidtv.TvChannelRefreshJobService;
import com.valreren.app.data.CoilModule;
import com.valreren.app.data.addon.AddonModule;
import com.valreren.app.data.addon.AddonWorkerEntryPoint;
import com.valreren.app.data.catalog.CatalogModule;
import com.valreren.app.data.debrid.DebridModule;
import com.valreren.app.data.justwatch.JustWatchModule;
import com.valreren.app.data.local.LocalDataModule;
import com.valreren.app.data.tmdb.TmdbModule;
import com.valreren.app.data.trakt.TraktModule;
import com.valreren.app.player.PlayerViewModel_HiltModules;
import com.valreren.app.player.ValrerenPlaybackService_GeneratedInjector;
import com.valreren.app.ui.screens.addons.AddonControlViewModel_HiltModules;
import com.valreren.app.ui.screens.addons.AddonsViewModel_HiltModules;
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel_HiltModules;
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel_HiltModules;
import com.valreren.app.ui.screens.cloud.CloudManagerViewModel_HiltModules;
import com.valreren.app.ui.screens.details.AllSourcesViewModel_HiltModules;
import com.valreren.app.ui.screens.details.DetailsViewModel_HiltModules;
import com.valreren.app.ui.screens.history.HistoryViewModel_HiltModules;
import com.valreren.app.ui.screens.home.HomeViewModel_HiltModules;
import com.valreren.app.ui.screens.home.SeeAllViewModel_HiltModules;
import com.valreren.app.ui.screens.launch.LaunchViewModel_HiltModules;
import com.valreren.app.ui.screens.movies.MoviesViewModel_HiltModules;
import com.valreren.app.ui.screens.person.PersonViewModel_HiltModules;
import com.valreren.app.ui.screens.profiles.ProfileViewModel_HiltModules;
import com.valreren.app.ui.screens.search.SearchViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.DebridAuthViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.DebridSettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.SettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.SourcePreferencesViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel_HiltModules;
import com.valreren.app.ui.screens.settings.TraktAuthViewModel_HiltModules;
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel_HiltModules;
import com.valreren.app.ui.screens.watched.WatchedViewModel_HiltModules;
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * The Hilt component tree of ValrerenApplication: the eight standard components with their builders, each
 * listing the modules and entry points installed in it. DaggerValrerenApplication_HiltComponents_SingletonC
 * implements these classes.
 */
public final class ValrerenApplication_HiltComponents {
  /**
   * Only a holder for the nested types; it is never instantiated.
   */
  private ValrerenApplication_HiltComponents() {
  }

  /**
   * Listed in SingletonC, so ServiceC is its child. The binding lets anything that asks for a
   * ServiceComponentBuilder receive ServiceC.Builder, which ServiceComponentManager reaches
   * through SingletonC's ServiceComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Also listed in SingletonC. SingletonC's ActivityRetainedComponentBuilderEntryPoint is how the
   * retained component gets built for an activity.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Listed in ActivityRetainedC rather than SingletonC, so each ActivityC is a child of the
   * retained component and can use its bindings, including those from the SavedStateHandle module.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also listed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC. ViewModel
   * bindings therefore cannot reach activity-scoped ones, since sibling subcomponents share only
   * their parent's bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Listed in ActivityC, so a plain view gets a component under its activity.
   */
  @Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Also listed in ActivityC, so fragments can see activity bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Listed in FragmentC, so a view inside a fragment gets a component that also sees that
   * fragment's bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @Component(
      modules = {
          CoilModule.class,
          AddonModule.class,
          CatalogModule.class,
          DebridModule.class,
          JustWatchModule.class,
          LocalDataModule.class,
          TmdbModule.class,
          TraktModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      ValrerenApplication_GeneratedInjector,
      TvChannelRefreshJobService.TvChannelJobEntryPoint,
      AddonWorkerEntryPoint {
  }

  /**
   * Lists no modules, so a service resolves its dependencies from SingletonC's bindings.
   * Implementing ValrerenPlaybackService_GeneratedInjector gives it the method that injects that
   * service.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent,
      ValrerenPlaybackService_GeneratedInjector {
    /**
     * Bound to ServiceComponentBuilder by ServiceCBuilderModule; each Builder interface below
     * pairs with its builder module in the same way.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Lives across configuration changes of one activity. It lists a KeyModule for each of the 26
   * ViewModels, and ViewModelC lists the BindsModule for the same 26 classes in the same order.
   * ActivityComponentManager, which Hilt_MainActivity.createComponentManager creates, reaches
   * ActivityC's builder through this component's ActivityComponentBuilderEntryPoint.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          AddonControlViewModel_HiltModules.KeyModule.class,
          AddonsViewModel_HiltModules.KeyModule.class,
          CatalogOrderViewModel_HiltModules.KeyModule.class,
          CatalogManagerViewModel_HiltModules.KeyModule.class,
          CloudManagerViewModel_HiltModules.KeyModule.class,
          AllSourcesViewModel_HiltModules.KeyModule.class,
          DetailsViewModel_HiltModules.KeyModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          SeeAllViewModel_HiltModules.KeyModule.class,
          LaunchViewModel_HiltModules.KeyModule.class,
          MoviesViewModel_HiltModules.KeyModule.class,
          PersonViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          AIOStreamsConfigViewModel_HiltModules.KeyModule.class,
          DebridAuthViewModel_HiltModules.KeyModule.class,
          DebridSettingsViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SourcePreferencesViewModel_HiltModules.KeyModule.class,
          TmdbSettingsViewModel_HiltModules.KeyModule.class,
          TraktAuthViewModel_HiltModules.KeyModule.class,
          TvShowsViewModel_HiltModules.KeyModule.class,
          WatchedViewModel_HiltModules.KeyModule.class,
          WatchlistViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One per activity instance. Implementing MainActivity_GeneratedInjector is what makes the cast
   * in Hilt_MainActivity.inject succeed. DefaultViewModelFactories.ActivityEntryPoint is what
   * getActivityFactory reads when Hilt_MainActivity builds its default ViewModel factory.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          PlayerViewModel_HiltModules.BindsModule.class,
          AddonControlViewModel_HiltModules.BindsModule.class,
          AddonsViewModel_HiltModules.BindsModule.class,
          CatalogOrderViewModel_HiltModules.BindsModule.class,
          CatalogManagerViewModel_HiltModules.BindsModule.class,
          CloudManagerViewModel_HiltModules.BindsModule.class,
          AllSourcesViewModel_HiltModules.BindsModule.class,
          DetailsViewModel_HiltModules.BindsModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          SeeAllViewModel_HiltModules.BindsModule.class,
          LaunchViewModel_HiltModules.BindsModule.class,
          MoviesViewModel_HiltModules.BindsModule.class,
          PersonViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          AIOStreamsConfigViewModel_HiltModules.BindsModule.class,
          DebridAuthViewModel_HiltModules.BindsModule.class,
          DebridSettingsViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SourcePreferencesViewModel_HiltModules.BindsModule.class,
          TmdbSettingsViewModel_HiltModules.BindsModule.class,
          TraktAuthViewModel_HiltModules.BindsModule.class,
          TvShowsViewModel_HiltModules.BindsModule.class,
          WatchedViewModel_HiltModules.BindsModule.class,
          WatchlistViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A leaf component with no modules; a view outside any fragment gets one below its activity.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One per fragment. DefaultViewModelFactories.FragmentEntryPoint plays the same part for
   * fragments that ActivityEntryPoint plays in ActivityC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Carries the same scope annotation and interfaces as ViewC; its parent, FragmentC, is the only
   * difference between the two.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
