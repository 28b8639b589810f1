/*
 * Dagger member injector for MainActivity: it takes one value from each needed provider and writes
 * it directly into the activity's package-private fields. injectMembers first sets the base
 * class's android injector, then appUpdater and templateManager, which MainActivity reads from
 * initFragments and checkUpdate onward.
 */
package com.privoza.ui.main;

import androidx.fragment.app.Fragment;

import com.privoza.manager.template.TemplateManager;
import com.privoza.ui.update.AppUpdater;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>>
      frameworkFragmentInjectorProvider;

  private final Provider<AppUpdater> appUpdaterProvider;

  private final Provider<TemplateManager> templateManagerProvider;

  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<TemplateManager> templateManagerProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.appUpdaterProvider = appUpdaterProvider;
    this.templateManagerProvider = templateManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor, taking the same four providers in the
   * same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<TemplateManager> templateManagerProvider) {
    return new MainActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        appUpdaterProvider,
        templateManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The raw cast lets the support-fragment injector fill the base class's field; the providers
    // are asked again on each call, and no value is kept in this class.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, (DispatchingAndroidInjector) supportFragmentInjectorProvider.get());
    injectAppUpdater(instance, appUpdaterProvider.get());
    injectTemplateManager(instance, templateManagerProvider.get());
  }

  /**
   * Static, so this single field write needs no injector instance; it works only because the field
   * is not private and this class is in the activity's package.
   */
  public static void injectAppUpdater(
      MainActivity instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }

  public static void injectTemplateManager(
      MainActivity instance, TemplateManager templateManager) {
    instance.templateManager = templateManager;
  }
}
