/*
 * Fills the injected fields of a SplashActivity from the providers it was created with. It first
 * sets the support fragment injector held by the Dagger base activity, then the
 * SplashComponent.Builder that SplashActivity later uses to inject its view model. Each
 * injectMembers call asks the providers again, so whether instances are shared depends on how they
 * are bound.
 */
package com.privoza.ui.splash;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<SplashComponent.Builder> splashComponentBuilderProvider;

  public SplashActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SplashComponent.Builder> splashComponentBuilderProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.splashComponentBuilderProvider = splashComponentBuilderProvider;
  }

  /**
   * Static factory with the same effect as the constructor; the three providers are stored
   * unchanged.
   */
  public static MembersInjector<SplashActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SplashComponent.Builder> splashComponentBuilderProvider) {
    return new SplashActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, splashComponentBuilderProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // The support fragment injector goes into the base class field, which the base activity hands
    // to fragments that request injection.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjectorProvider.get());
    // A builder is fetched for each injection, and SplashActivity calls build() on it once per
    // onCreate.
    injectSplashComponentBuilder(instance, splashComponentBuilderProvider.get());
  }

  /**
   * Assigns the package-private field directly. SplashActivity and this class must therefore share
   * the com.privoza.ui.splash package, and the field must not become private.
   */
  public static void injectSplashComponentBuilder(SplashActivity instance,
      SplashComponent.Builder splashComponentBuilder) {
    instance.splashComponentBuilder = splashComponentBuilder;
  }
}
