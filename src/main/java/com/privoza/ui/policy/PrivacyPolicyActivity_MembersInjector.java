/*
 * Dagger member injector for PrivacyPolicyActivity, built from three providers, that writes into
 * the activity's package-private field. The activity uses the injected builder later, in
 * initViewModel, to build a new subcomponent that injects its view model.
 */
package com.privoza.ui.policy;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills PrivacyPolicyActivity's fields: first the android injector from
 * DaggerAppCompatActivity, then privatePolicyComponentBuilder.
 */
public final class PrivacyPolicyActivity_MembersInjector
    implements MembersInjector<PrivacyPolicyActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<PrivatePolicyComponent.Builder> privatePolicyComponentBuilderProvider;

  public PrivacyPolicyActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<PrivatePolicyComponent.Builder> privatePolicyComponentBuilderProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.privatePolicyComponentBuilderProvider = privatePolicyComponentBuilderProvider;
  }

  /**
   * Static factory that takes the same providers, in the same order, as the constructor.
   */
  public static MembersInjector<PrivacyPolicyActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<PrivatePolicyComponent.Builder> privatePolicyComponentBuilderProvider) {
    return new PrivacyPolicyActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        privatePolicyComponentBuilderProvider);
  }

  @Override
  public void injectMembers(PrivacyPolicyActivity instance) {
    // The raw cast lets the support-fragment injector be stored in the base class's field; the
    // providers are asked again on every call, and nothing is cached here.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjectorProvider.get());
    injectPrivatePolicyComponentBuilder(instance, privatePolicyComponentBuilderProvider.get());
  }

  /**
   * Static, so it needs no injector instance; it works only because the field is not private and
   * both classes are in the same package.
   */
  public static void injectPrivatePolicyComponentBuilder(
      PrivacyPolicyActivity instance,
      PrivatePolicyComponent.Builder privatePolicyComponentBuilder) {
    instance.privatePolicyComponentBuilder = privatePolicyComponentBuilder;
  }
}
