/*
 * Wraps EndpointModule.templateEndpoint as a Factory of TemplateEndpoint. get() fetches a Retrofit
 * from its provider every time and lets the module create the interface from it.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EndpointModule_TemplateEndpointFactory
    implements Factory<TemplateEndpoint> {
  private final EndpointModule module;

  private final Provider<Retrofit> retrofitProvider;

  public EndpointModule_TemplateEndpointFactory(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TemplateEndpoint get() {
    return templateEndpoint(module, retrofitProvider.get());
  }

  public static EndpointModule_TemplateEndpointFactory create(
      EndpointModule module, Provider<Retrofit> retrofitProvider) {
    return new EndpointModule_TemplateEndpointFactory(module, retrofitProvider);
  }

  public static TemplateEndpoint templateEndpoint(EndpointModule instance, Retrofit retrofit) {
    // A null return from the module method throws a NullPointerException with this message here,
    // instead of passing null on.
    return Preconditions.checkNotNull(
        instance.templateEndpoint(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
