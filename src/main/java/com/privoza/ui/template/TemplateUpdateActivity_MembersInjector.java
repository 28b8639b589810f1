/*
 * Fills the injected fields of a TemplateUpdateActivity. It first sets the support fragment
 * injector kept by the Dagger base activity, then the TemplateManager that onCreate uses to run
 * the update. Providers are queried on each injectMembers call, and the results are handed to the
 * static inject methods.
 */
package com.privoza.ui.template;

import androidx.fragment.app.Fragment;

import com.privoza.manager.template.TemplateManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class TemplateUpdateActivity_MembersInjector implements MembersInjector<TemplateUpdateActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  private final Provider<TemplateManager> templateManagerProvider;

  public TemplateUpdateActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<TemplateManager> templateManagerProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.templateManagerProvider = templateManagerProvider;
  }

  /**
   * Static factory equivalent to calling the constructor with the same three providers.
   */
  public static MembersInjector<TemplateUpdateActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<TemplateManager> templateManagerProvider) {
    return new TemplateUpdateActivity_MembersInjector(supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, templateManagerProvider);
  }

  @Override
  public void injectMembers(TemplateUpdateActivity instance) {
    // The base class field is written first. Both writes happen while the base onCreate runs,
    // before TemplateUpdateActivity reads templateManager.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjectorProvider.get());
    // Whether this is the same TemplateManager that SplashViewModel sees depends on how it is
    // bound, since get() is called for each injection.
    injectTemplateManager(instance, templateManagerProvider.get());
  }

  /**
   * Direct write to the package-private field. TemplateUpdateActivity must keep that field
   * non-private and in com.privoza.ui.template.
   */
  public static void injectTemplateManager(TemplateUpdateActivity instance,
      TemplateManager templateManager) {
    instance.templateManager = templateManager;
  }
}
