/*
 * Wraps EndpointModule.liveEndpoint as a Factory of LiveEndpoint. get() asks the Retrofit provider
 * for an instance on each call and passes it to the module.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EndpointModule_LiveEndpointFactory implements Factory<LiveEndpoint> {
  private final EndpointModule module;

  private final Provider<Retrofit> retrofitProvider;

  public EndpointModule_LiveEndpointFactory(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LiveEndpoint get() {
    return liveEndpoint(module, retrofitProvider.get());
  }

  public static EndpointModule_LiveEndpointFactory create(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    return new EndpointModule_LiveEndpointFactory(module, retrofitProvider);
  }

  public static LiveEndpoint liveEndpoint(EndpointModule instance, Retrofit retrofit) {
    // A null result is rejected here with a NullPointerException carrying the given message, so a
    // LiveEndpoint obtained through this factory is never null.
    return Preconditions.checkNotNull(
        instance.liveEndpoint(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
