/*
 * Wraps EndpointModule.provideOkHttpClient as a Factory of OkHttpClient. This factory needs no
 * other provider, because the module builds the client from scratch.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class EndpointModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final EndpointModule module;

  public EndpointModule_ProvideOkHttpClientFactory(EndpointModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static EndpointModule_ProvideOkHttpClientFactory create(EndpointModule module) {
    return new EndpointModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(EndpointModule instance) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
