/*
 * Fills the injected fields of a LiveActivity from providers. injectMembers first sets the
 * activity's Android injector through the Dagger base activity's injector, using the support
 * fragment provider, then sets the LiveComponent.Builder field. Each call to injectMembers calls
 * get on those providers once, so an unscoped builder provider gives each activity its own
 * builder. create is a static factory that does the same as the constructor.
 */
package com.privoza.ui.live;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class LiveActivity_MembersInjector implements MembersInjector<LiveActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>>
      supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<LiveComponent.Builder> liveComponentBuilderProvider;

  public LiveActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<LiveComponent.Builder> liveComponentBuilderProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.liveComponentBuilderProvider = liveComponentBuilderProvider;
  }

  public static MembersInjector<LiveActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<LiveComponent.Builder> liveComponentBuilderProvider) {
    return new LiveActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, liveComponentBuilderProvider);
  }

  @Override
  public void injectMembers(LiveActivity instance) {
    // The raw cast passes the support fragment injector to the base class's injection method.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjectorProvider.get());
    injectLiveComponentBuilder(instance, liveComponentBuilderProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works because this class is in the same
   * package as LiveActivity.
   */
  public static void injectLiveComponentBuilder(LiveActivity instance,
      LiveComponent.Builder liveComponentBuilder) {
    instance.liveComponentBuilder = liveComponentBuilder;
  }
}
