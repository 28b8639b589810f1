/*
 * Factory for the AppUpdater binding. create wraps an UpdateEndpoint provider. Each get asks that
 * provider for an endpoint and passes it to ApplicationModule.appUpdater, so every get builds a
 * new AppUpdater, and keeping a single instance is left to whoever holds this factory.
 */
package com.privoza.ui;

import com.privoza.endpoint.UpdateEndpoint;
import com.privoza.ui.update.AppUpdater;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_AppUpdaterFactory implements Factory<AppUpdater> {
  private final Provider<UpdateEndpoint> updateEndpointProvider;

  public ApplicationModule_AppUpdaterFactory(Provider<UpdateEndpoint> updateEndpointProvider) {
    this.updateEndpointProvider = updateEndpointProvider;
  }

  @Override
  public AppUpdater get() {
    return appUpdater(updateEndpointProvider.get());
  }

  public static ApplicationModule_AppUpdaterFactory create(
      Provider<UpdateEndpoint> updateEndpointProvider) {
    return new ApplicationModule_AppUpdaterFactory(updateEndpointProvider);
  }

  public static AppUpdater appUpdater(UpdateEndpoint updateEndpoint) {
    // A null result from the module method throws a NullPointerException with this message instead
    // of being returned.
    return Preconditions.checkNotNull(
        ApplicationModule.appUpdater(updateEndpoint),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
