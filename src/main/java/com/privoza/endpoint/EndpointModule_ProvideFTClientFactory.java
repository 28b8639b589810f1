/*
 * Wraps EndpointModule.provideFTClient as a Factory of FTClient. get() resolves the OkHttpClient
 * from its provider on every call, so the file-transfer client is built on whichever client that
 * provider returns.
 */
package com.privoza.endpoint;

import com.sylatec.common.filetransfer.FTClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class EndpointModule_ProvideFTClientFactory implements Factory<FTClient> {
  private final EndpointModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public EndpointModule_ProvideFTClientFactory(
      EndpointModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public FTClient get() {
    return provideFTClient(module, okHttpClientProvider.get());
  }

  public static EndpointModule_ProvideFTClientFactory create(
      EndpointModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new EndpointModule_ProvideFTClientFactory(module, okHttpClientProvider);
  }

  public static FTClient provideFTClient(EndpointModule instance, OkHttpClient okHttpClient) {
    // The module result is checked for null. A null throws a NullPointerException with the given
    // message, rather than letting a null file-transfer client reach its users.
    return Preconditions.checkNotNull(
        instance.provideFTClient(okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
