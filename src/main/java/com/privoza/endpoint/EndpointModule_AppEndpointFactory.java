/*
 * Wraps EndpointModule.appEndpoint as a Factory of UpdateEndpoint. On every call, get() takes a
 * Retrofit from the given provider and hands it to the module method.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EndpointModule_AppEndpointFactory implements Factory<UpdateEndpoint> {
  private final EndpointModule module;

  private final Provider<Retrofit> retrofitProvider;

  public EndpointModule_AppEndpointFactory(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UpdateEndpoint get() {
    return appEndpoint(module, retrofitProvider.get());
  }

  public static EndpointModule_AppEndpointFactory create(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    return new EndpointModule_AppEndpointFactory(module, retrofitProvider);
  }

  public static UpdateEndpoint appEndpoint(EndpointModule instance, Retrofit retrofit) {
    // If the module returns null, it fails here with a NullPointerException carrying this message,
    // instead of passing null on to whatever requested the endpoint.
    return Preconditions.checkNotNull(
        instance.appEndpoint(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
