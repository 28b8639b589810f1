/*
 * Wraps EndpointModule.provideRetrofit as a Factory of Retrofit. get() pulls an OkHttpClient from
 * the provider on each call, and the module builds a Retrofit around it.
 */
package com.privoza.endpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class EndpointModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final EndpointModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public EndpointModule_ProvideRetrofitFactory(
      EndpointModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, okHttpClientProvider.get());
  }

  public static EndpointModule_ProvideRetrofitFactory create(
      EndpointModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new EndpointModule_ProvideRetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(EndpointModule instance, OkHttpClient okHttpClient) {
    // Rejects a null Retrofit with a NullPointerException carrying the message. The endpoint
    // factories that call retrofit.create on this result can therefore count on a non-null value.
    return Preconditions.checkNotNull(
        instance.provideRetrofit(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
