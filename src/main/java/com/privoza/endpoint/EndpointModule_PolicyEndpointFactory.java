/*
 * Wraps EndpointModule.policyEndpoint as a Factory of PolicyEndpoint. The instance method get()
 * draws a Retrofit from the provider each time and delegates to the static form below.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EndpointModule_PolicyEndpointFactory implements Factory<PolicyEndpoint> {
  private final EndpointModule module;

  private final Provider<Retrofit> retrofitProvider;

  public EndpointModule_PolicyEndpointFactory(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PolicyEndpoint get() {
    return policyEndpoint(module, retrofitProvider.get());
  }

  public static EndpointModule_PolicyEndpointFactory create(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    return new EndpointModule_PolicyEndpointFactory(module, retrofitProvider);
  }

  public static PolicyEndpoint policyEndpoint(EndpointModule instance, Retrofit retrofit) {
    // The static form can also be called directly with a module and a Retrofit. Either way, a null
    // from the module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.policyEndpoint(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
