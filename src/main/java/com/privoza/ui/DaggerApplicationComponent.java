/*
 * Builds and holds the app's object graph: one lazily created, memoized instance each of the HTTP
 * client, Retrofit, the update, template, live and policy endpoints, the FTClient, AppUpdater and
 * TemplateManager, all rooted in one Context and one EndpointModule. builder() collects and checks
 * the Context, and the constructor's initialize then wires the providers in dependency order.
 * Activities and the update service are injected through per-class factories found by class in a
 * six-entry map, which a dispatching injector on GxyApplication consults. Each factory returns a
 * small per-instance injector that pulls shared objects from the parent's providers. Splash, live
 * and privacy-policy screens also receive builders for child components that later inject their
 * view models; the live child adds a token and its own repositories.
 */
package com.privoza.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;

import com.sylatec.common.filetransfer.FTClient;
import com.google.common.collect.ImmutableMap;
import com.privoza.data.live.DanmakuRepository;
import com.privoza.data.live.LiveRepository;
import com.privoza.endpoint.EndpointModule;
import com.privoza.endpoint.EndpointModule_AppEndpointFactory;
import com.privoza.endpoint.EndpointModule_LiveEndpointFactory;
import com.privoza.endpoint.EndpointModule_PolicyEndpointFactory;
import com.privoza.endpoint.EndpointModule_ProvideFTClientFactory;
import com.privoza.endpoint.EndpointModule_ProvideOkHttpClientFactory;
import com.privoza.endpoint.EndpointModule_ProvideRetrofitFactory;
import com.privoza.endpoint.EndpointModule_TemplateEndpointFactory;
import com.privoza.endpoint.LiveEndpoint;
import com.privoza.endpoint.PolicyEndpoint;
import com.privoza.endpoint.TemplateEndpoint;
import com.privoza.endpoint.UpdateEndpoint;
import com.privoza.manager.ManagerModule_TemplateManagerFactory;
import com.privoza.manager.template.TemplateManager;
import com.privoza.ui.live.LiveActivity;
import com.privoza.ui.live.LiveActivity_MembersInjector;
import com.privoza.ui.live.LiveComponent;
import com.privoza.ui.live.LiveModule_DanmakuRepositoryFactory;
import com.privoza.ui.live.LiveModule_LiveRepositoryFactory;
import com.privoza.ui.live.LiveViewModel;
import com.privoza.ui.live.LiveViewModel_MembersInjector;
import com.privoza.ui.main.MainActivity;
import com.privoza.ui.main.MainActivity_MembersInjector;
import com.privoza.ui.policy.PrivacyPolicyActivity;
import com.privoza.ui.policy.PrivacyPolicyActivity_MembersInjector;
import com.privoza.ui.policy.PrivatePolicyComponent;
import com.privoza.ui.policy.PrivatePolicyViewModel;
import com.privoza.ui.policy.PrivatePolicyViewModel_MembersInjector;
import com.privoza.ui.splash.SplashActivity;
import com.privoza.ui.splash.SplashActivity_MembersInjector;
import com.privoza.ui.splash.SplashComponent;
import com.privoza.ui.splash.SplashViewModel;
import com.privoza.ui.splash.SplashViewModel_MembersInjector;
import com.privoza.ui.template.TemplateUpdateActivity;
import com.privoza.ui.template.TemplateUpdateActivity_MembersInjector;
import com.privoza.ui.update.AppUpdateService;
import com.privoza.ui.update.AppUpdateService_MembersInjector;
import com.privoza.ui.update.AppUpdater;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wraps the Context given to the builder and returns that same object on every get; only
   * TemplateManager reads it.
   */
  private Provider<Context> contextProvider;

  /**
   * Memoized, so Retrofit and the FTClient share one OkHttpClient.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * One Retrofit on the shared client; the update, template, live and policy endpoints are all
   * created from it.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * One UpdateEndpoint, used here only to build the AppUpdater.
   */
  private Provider<UpdateEndpoint> appEndpointProvider;

  /**
   * One AppUpdater, returned by appUpdater() and given to every MainActivity.
   */
  private Provider<AppUpdater> appUpdaterProvider;

  private Provider<TemplateEndpoint> templateEndpointProvider;

  /**
   * One FTClient, given to both TemplateManager and AppUpdateService.
   */
  private Provider<FTClient> provideFTClientProvider;

  /**
   * One TemplateManager, shared by MainActivity, TemplateUpdateActivity and every splash child
   * component.
   */
  private Provider<TemplateManager> templateManagerProvider;

  /**
   * One LiveEndpoint, reused by every live child component even though each child builds its own
   * repositories.
   */
  private Provider<LiveEndpoint> liveEndpointProvider;

  /**
   * One PolicyEndpoint, read by every privacy-policy child component.
   */
  private Provider<PolicyEndpoint> policyEndpointProvider;

  /**
   * These six providers are not memoized: each get returns a new factory, and each create on that
   * factory returns a new per-instance injector.
   */
  private Provider<UiModule_ContributeMainActivityInjector.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent.Factory>
      splashActivitySubcomponentFactoryProvider;

  private Provider<UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent.Factory>
      templateUpdateActivitySubcomponentFactoryProvider;

  private Provider<UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent.Factory>
      appUpdateServiceSubcomponentFactoryProvider;

  private Provider<UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent.Factory>
      liveActivitySubcomponentFactoryProvider;

  private Provider<UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent.Factory>
      privacyPolicyActivitySubcomponentFactoryProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked the Context.
   */
  private DaggerApplicationComponent(EndpointModule endpointModuleParam, Context contextParam) {

    initialize(endpointModuleParam, contextParam);
  }

  public static ApplicationComponent.Builder builder() {
    return new DaggerApplicationComponent.Builder();
  }

  /**
   * Keys are the six injectable classes; values are providers of their injector factories. A new
   * ImmutableMap is built on every call.
   */
  private Map<
          Class<? extends Object>,
          Provider<AndroidInjector.Factory<? extends Object>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // builderWithExpectedSize only sizes storage, but Guava's build rejects a duplicate key, so
    // each class may appear once. The raw Provider casts let each typed provider fit the wildcard
    // value type.
    return ImmutableMap
        .<Class<? extends Object>, Provider<AndroidInjector.Factory<? extends Object>>>
            builderWithExpectedSize(6)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(SplashActivity.class, (Provider) splashActivitySubcomponentFactoryProvider)
        .put(TemplateUpdateActivity.class, (Provider) templateUpdateActivitySubcomponentFactoryProvider)
        .put(AppUpdateService.class, (Provider) appUpdateServiceSubcomponentFactoryProvider)
        .put(LiveActivity.class, (Provider) liveActivitySubcomponentFactoryProvider)
        .put(PrivacyPolicyActivity.class, (Provider) privacyPolicyActivitySubcomponentFactoryProvider)
        .build();
  }

  /**
   * Creates a new dispatching injector from the class-keyed map and an empty second map; nothing
   * is cached, so each call rebuilds the map.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Built the same way as the activity injector, with the same six keys, but typed for
   * BroadcastReceiver.
   */
  private DispatchingAndroidInjector<BroadcastReceiver>
      getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Same construction and keys, typed for the platform Fragment.
   */
  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Same construction and keys, typed for Service.
   */
  private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Same construction and keys, typed for ContentProvider.
   */
  private DispatchingAndroidInjector<ContentProvider> getDispatchingAndroidInjectorOfContentProvider() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Typed for androidx fragments; each activity injector below passes a newly built one to the
   * activity it injects.
   */
  private DispatchingAndroidInjector<androidx.fragment.app.Fragment>
      getDispatchingAndroidInjectorOfFragment2() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.of());
  }

  /**
   * Assignment order matters because each factory's create captures the provider fields passed to
   * it. A field must be set before any provider that reads it; moving provideRetrofitProvider
   * above provideOkHttpClientProvider would hand null to the Retrofit factory. The six
   * subcomponent providers read nothing and can sit anywhere.
   */
  private void initialize(final EndpointModule endpointModuleParam, final Context contextParam) {
    this.mainActivitySubcomponentFactoryProvider = new Provider<UiModule_ContributeMainActivityInjector.MainActivitySubcomponent.Factory>() {
      @Override
      public UiModule_ContributeMainActivityInjector.MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory();
      }
    };
    this.splashActivitySubcomponentFactoryProvider = new Provider<UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent.Factory>() {
      @Override
      public UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent.Factory get() {
        return new SplashActivitySubcomponentFactory();
      }
    };
    this.templateUpdateActivitySubcomponentFactoryProvider = new Provider<UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent.Factory>() {
      @Override
      public UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent.Factory get() {
        return new TemplateUpdateActivitySubcomponentFactory();
      }
    };
    this.appUpdateServiceSubcomponentFactoryProvider = new Provider<UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent.Factory>() {
      @Override
      public UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent.Factory get() {
        return new AppUpdateServiceSubcomponentFactory();
      }
    };
    this.liveActivitySubcomponentFactoryProvider = new Provider<UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent.Factory>() {
      @Override
      public UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent.Factory get() {
        return new LiveActivitySubcomponentFactory();
      }
    };
    this.privacyPolicyActivitySubcomponentFactoryProvider = new Provider<UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent.Factory>() {
      @Override
      public UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent.Factory get() {
        return new PrivacyPolicyActivitySubcomponentFactory();
      }
    };
    // DoubleCheck.provider memoizes: the first get runs the factory, and later gets from any
    // thread return that first object.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(EndpointModule_ProvideOkHttpClientFactory.create(endpointModuleParam));
    this.provideRetrofitProvider =
        DoubleCheck.provider(EndpointModule_ProvideRetrofitFactory.create(
            endpointModuleParam, provideOkHttpClientProvider));
    this.appEndpointProvider =
        DoubleCheck.provider(EndpointModule_AppEndpointFactory.create(
            endpointModuleParam, provideRetrofitProvider));
    // Trace of the first appUpdater() call: OkHttpClient, Retrofit, UpdateEndpoint and AppUpdater
    // are each built once, in that order. A second call returns the stored AppUpdater with no new
    // work.
    this.appUpdaterProvider =
        DoubleCheck.provider(ApplicationModule_AppUpdaterFactory.create(appEndpointProvider));
    // Must be set before templateManagerProvider, the first provider that reads it.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.templateEndpointProvider =
        DoubleCheck.provider(EndpointModule_TemplateEndpointFactory.create(
            endpointModuleParam, provideRetrofitProvider));
    this.provideFTClientProvider =
        DoubleCheck.provider(EndpointModule_ProvideFTClientFactory.create(
            endpointModuleParam, provideOkHttpClientProvider));
    // Its template endpoint and FTClient both reach the same OkHttpClient, one through Retrofit
    // and one directly.
    this.templateManagerProvider =
        DoubleCheck.provider(
            ManagerModule_TemplateManagerFactory.create(
                contextProvider, templateEndpointProvider, provideFTClientProvider));
    this.liveEndpointProvider =
        DoubleCheck.provider(EndpointModule_LiveEndpointFactory.create(
            endpointModuleParam, provideRetrofitProvider));
    this.policyEndpointProvider =
        DoubleCheck.provider(EndpointModule_PolicyEndpointFactory.create(
            endpointModuleParam, provideRetrofitProvider));
  }

  @Override
  public void inject(GxyApplication gxyApplication) {
    injectGxyApplication(gxyApplication);
  }

  @Override
  public AppUpdater appUpdater() {
    return appUpdaterProvider.get();
  }

  /**
   * One dispatching injector serves activities, services and fragments alike.
   */
  private GxyApplication injectGxyApplication(GxyApplication instance) {
    // The activity-typed injector, whose map also holds the AppUpdateService key, is cast raw to
    // fit the application's injector field.
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfActivity());
    return instance;
  }

  /**
   * Collects the one required input; build throws through checkBuilderRequirement if context was
   * never called.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private Context context;

    @Override
    public DaggerApplicationComponent.Builder context(Context context) {
      // Rejects null right away, so a missing Context fails here rather than when TemplateManager
      // is first built.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(context, Context.class);
      // Each build uses a new EndpointModule, so two components built separately share no
      // singletons.
      return new DaggerApplicationComponent(new EndpointModule(), context);
    }
  }

  /**
   * Dispatch path for MainActivity: the map lookup returns this factory, create rejects a null
   * activity, and the returned injector fills its fields.
   */
  private final class MainActivitySubcomponentFactory
      implements UiModule_ContributeMainActivityInjector.MainActivitySubcomponent.Factory {
    @Override
    public UiModule_ContributeMainActivityInjector.MainActivitySubcomponent create(
        MainActivity mainActivity) {
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(mainActivity);
    }
  }

  private final class MainActivitySubcomponentImpl
      implements UiModule_ContributeMainActivityInjector.MainActivitySubcomponent {
    /**
     * The activity is checked in create but not stored; injection needs only the parent's
     * providers.
     */
    private MainActivitySubcomponentImpl(MainActivity mainActivity) {}

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    /**
     * Sets the fragment dispatcher, then the shared AppUpdater and TemplateManager; every
     * MainActivity gets the same two objects.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfFragment2());
      MainActivity_MembersInjector.injectAppUpdater(
          instance, DaggerApplicationComponent.this.appUpdaterProvider.get());
      MainActivity_MembersInjector.injectTemplateManager(
          instance, DaggerApplicationComponent.this.templateManagerProvider.get());
      return instance;
    }
  }

  private final class SplashActivitySubcomponentFactory
      implements UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent.Factory {
    @Override
    public UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent create(
        SplashActivity splashActivity) {
      // A null activity throws NullPointerException here, before any injector is made.
      Preconditions.checkNotNull(splashActivity);
      return new SplashActivitySubcomponentImpl(splashActivity);
    }
  }

  private final class SplashActivitySubcomponentImpl
      implements UiModule_ContributeSplashActivityInjector.SplashActivitySubcomponent {
    private SplashActivitySubcomponentImpl(SplashActivity splashActivity) {}

    @Override
    public void inject(SplashActivity splashActivity) {
      injectSplashActivity(splashActivity);
    }

    /**
     * Gives the splash activity a builder rather than ready objects; each build returns a new
     * SplashComponentImpl that injects a SplashViewModel later.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfFragment2());
      SplashActivity_MembersInjector.injectSplashComponentBuilder(
          instance, new SplashComponentBuilder());
      return instance;
    }
  }

  private final class TemplateUpdateActivitySubcomponentFactory
      implements UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent.Factory {
    @Override
    public UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent create(
        TemplateUpdateActivity templateUpdateActivity) {
      // Same null check as the other factories.
      Preconditions.checkNotNull(templateUpdateActivity);
      return new TemplateUpdateActivitySubcomponentImpl(templateUpdateActivity);
    }
  }

  private final class TemplateUpdateActivitySubcomponentImpl
      implements UiModule_ContributeTemplateUpdateActivityInjector.TemplateUpdateActivitySubcomponent {
    private TemplateUpdateActivitySubcomponentImpl(
        TemplateUpdateActivity templateUpdateActivity) {}

    @Override
    public void inject(TemplateUpdateActivity templateUpdateActivity) {
      injectTemplateUpdateActivity(templateUpdateActivity);
    }

    /**
     * Receives the same TemplateManager instance as MainActivity and the splash view models.
     */
    private TemplateUpdateActivity injectTemplateUpdateActivity(TemplateUpdateActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfFragment2());
      TemplateUpdateActivity_MembersInjector.injectTemplateManager(
          instance, DaggerApplicationComponent.this.templateManagerProvider.get());
      return instance;
    }
  }

  private final class AppUpdateServiceSubcomponentFactory
      implements UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent.Factory {
    @Override
    public UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent create(
        AppUpdateService appUpdateService) {
      // Same null check, applied to the service.
      Preconditions.checkNotNull(appUpdateService);
      return new AppUpdateServiceSubcomponentImpl(appUpdateService);
    }
  }

  private final class AppUpdateServiceSubcomponentImpl
      implements UiModule_ContributeAppUpdateServiceInjector.AppUpdateServiceSubcomponent {
    private AppUpdateServiceSubcomponentImpl(AppUpdateService appUpdateService) {}

    @Override
    public void inject(AppUpdateService appUpdateService) {
      injectAppUpdateService(appUpdateService);
    }

    /**
     * Unlike the activity injectors, this sets no dispatching injector, only the shared FTClient
     * that TemplateManager also uses.
     */
    private AppUpdateService injectAppUpdateService(AppUpdateService instance) {
      AppUpdateService_MembersInjector.injectFtClient(
          instance, DaggerApplicationComponent.this.provideFTClientProvider.get());
      return instance;
    }
  }

  /**
   * Takes no inputs, so build cannot fail.
   */
  private final class SplashComponentBuilder implements SplashComponent.Builder {
    @Override
    public SplashComponent build() {
      return new SplashComponentImpl();
    }
  }

  /**
   * Holds no state; each inject reads the parent's memoized TemplateManager, so every splash view
   * model shares it.
   */
  private final class SplashComponentImpl implements SplashComponent {
    @Override
    public void inject(SplashViewModel splashViewModel) {
      injectSplashViewModel(splashViewModel);
    }

    private SplashViewModel injectSplashViewModel(SplashViewModel instance) {
      SplashViewModel_MembersInjector.injectTemplateManager(
          instance, DaggerApplicationComponent.this.templateManagerProvider.get());
      return instance;
    }
  }

  private final class LiveActivitySubcomponentFactory
      implements UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent.Factory {
    @Override
    public UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent create(
        LiveActivity liveActivity) {
      // Same null check, applied to the live activity.
      Preconditions.checkNotNull(liveActivity);
      return new LiveActivitySubcomponentImpl(liveActivity);
    }
  }

  private final class LiveActivitySubcomponentImpl
      implements UiModule_ContributeLiveActivityInjector.LiveActivitySubcomponent {
    private LiveActivitySubcomponentImpl(LiveActivity liveActivity) {}

    @Override
    public void inject(LiveActivity liveActivity) {
      injectLiveActivity(liveActivity);
    }

    /**
     * Each injection gets its own LiveComponentBuilder, so a token set on it belongs to that
     * activity alone.
     */
    private LiveActivity injectLiveActivity(LiveActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfFragment2());
      LiveActivity_MembersInjector.injectLiveComponentBuilder(
          instance, new LiveComponentBuilder());
      return instance;
    }
  }

  /**
   * A token is required: token(null) throws NullPointerException, and build without a token throws
   * from checkBuilderRequirement.
   */
  private final class LiveComponentBuilder implements LiveComponent.Builder {
    private String token;

    @Override
    public LiveComponentBuilder token(String token) {
      this.token = Preconditions.checkNotNull(token);
      return this;
    }

    @Override
    public LiveComponent build() {
      Preconditions.checkBuilderRequirement(token, String.class);
      // Each build makes a new child, so repeated builds give separate repository pairs.
      return new LiveComponentImpl(token);
    }
  }

  /**
   * Child scope for one token: its two repositories are memoized per instance, while the
   * LiveEndpoint comes from the parent and is shared by all children.
   */
  private final class LiveComponentImpl implements LiveComponent {
    private Provider<String> tokenProvider;

    private Provider<LiveRepository> liveRepositoryProvider;

    private Provider<DanmakuRepository> danmakuRepositoryProvider;

    private LiveComponentImpl(String tokenParam) {

      initialize(tokenParam);
    }

    /**
     * tokenProvider must exist before the repository factories capture it. Example: children built
     * with tokens a and b each get their own LiveRepository and DanmakuRepository, yet both read
     * one LiveEndpoint.
     */
    private void initialize(final String tokenParam) {
      this.tokenProvider = InstanceFactory.create(tokenParam);
      this.liveRepositoryProvider = DoubleCheck.provider(
          LiveModule_LiveRepositoryFactory.create(liveEndpointProvider, tokenProvider));
      this.danmakuRepositoryProvider = DoubleCheck.provider(
          LiveModule_DanmakuRepositoryFactory.create(liveEndpointProvider, tokenProvider));
    }

    @Override
    public void inject(LiveViewModel liveViewModel) {
      injectLiveViewModel(liveViewModel);
    }

    /**
     * Repeated inject calls on the same child hand out the same repository pair.
     */
    private LiveViewModel injectLiveViewModel(LiveViewModel instance) {
      LiveViewModel_MembersInjector.injectLiveRepository(
          instance, liveRepositoryProvider.get());
      LiveViewModel_MembersInjector.injectDanmakuRepository(
          instance, danmakuRepositoryProvider.get());
      return instance;
    }
  }

  private final class PrivacyPolicyActivitySubcomponentFactory
      implements UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent.Factory {
    @Override
    public UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent create(
        PrivacyPolicyActivity privacyPolicyActivity) {
      // Same null check, applied to the privacy policy activity.
      Preconditions.checkNotNull(privacyPolicyActivity);
      return new PrivacyPolicyActivitySubcomponentImpl(privacyPolicyActivity);
    }
  }

  private final class PrivacyPolicyActivitySubcomponentImpl
      implements UiModule_ContributePrivacyPolicyActivityInjector.PrivacyPolicyActivitySubcomponent {
    private PrivacyPolicyActivitySubcomponentImpl(PrivacyPolicyActivity privacyPolicyActivity) {}

    @Override
    public void inject(PrivacyPolicyActivity privacyPolicyActivity) {
      injectPrivacyPolicyActivity(privacyPolicyActivity);
    }

    /**
     * Like the splash and live paths, this passes a builder, and the view model is injected later
     * through the child it builds.
     */
    private PrivacyPolicyActivity injectPrivacyPolicyActivity(PrivacyPolicyActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, (DispatchingAndroidInjector) getDispatchingAndroidInjectorOfFragment2());
      PrivacyPolicyActivity_MembersInjector.injectPrivatePolicyComponentBuilder(
          instance, new PrivatePolicyComponentBuilder());
      return instance;
    }
  }

  private final class PrivatePolicyComponentBuilder
      implements PrivatePolicyComponent.Builder {
    /**
     * Takes no inputs, so build cannot fail.
     */
    @Override
    public PrivatePolicyComponent build() {
      return new PrivatePolicyComponentImpl();
    }
  }

  /**
   * Stateless; each inject reads the parent's single PolicyEndpoint, so every policy view model
   * shares it.
   */
  private final class PrivatePolicyComponentImpl implements PrivatePolicyComponent {
    @Override
    public void inject(PrivatePolicyViewModel privatePolicyViewModel) {
      injectPrivatePolicyViewModel(privatePolicyViewModel);
    }

    private PrivatePolicyViewModel injectPrivatePolicyViewModel(PrivatePolicyViewModel instance) {
      PrivatePolicyViewModel_MembersInjector.injectPolicyEndpoint(
          instance, DaggerApplicationComponent.this.policyEndpointProvider.get());
      return instance;
    }
  }
}
