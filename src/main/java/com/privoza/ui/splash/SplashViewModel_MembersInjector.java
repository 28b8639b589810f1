/*
 * Sets the TemplateManager field of a SplashViewModel from a provider, taking a fresh value from
 * it on every injectMembers call.
 */
package com.privoza.ui.splash;

import com.privoza.manager.template.TemplateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashViewModel_MembersInjector implements MembersInjector<SplashViewModel> {
  private final Provider<TemplateManager> templateManagerProvider;

  public SplashViewModel_MembersInjector(Provider<TemplateManager> templateManagerProvider) {
    this.templateManagerProvider = templateManagerProvider;
  }

  public static MembersInjector<SplashViewModel> create(
      Provider<TemplateManager> templateManagerProvider) {
    return new SplashViewModel_MembersInjector(templateManagerProvider);
  }

  @Override
  public void injectMembers(SplashViewModel instance) {
    injectTemplateManager(instance, templateManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, so SplashViewModel must keep templateManager
   * non-private and in this package.
   */
  public static void injectTemplateManager(SplashViewModel instance,
      TemplateManager templateManager) {
    instance.templateManager = templateManager;
  }
}
