/*
 * Dagger factory that builds a DanmakuRepository on each get by reading the endpoint and token
 * from their providers and calling LiveModule.danmakuRepository. The static danmakuRepository
 * method wraps that module call in a null check, so a null result throws with the given message
 * instead of being injected.
 */
package com.privoza.ui.live;

import com.privoza.data.live.DanmakuRepository;
import com.privoza.endpoint.LiveEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveModule_DanmakuRepositoryFactory implements Factory<DanmakuRepository> {
  private final Provider<LiveEndpoint> liveEndpointProvider;

  private final Provider<String> tokenProvider;

  public LiveModule_DanmakuRepositoryFactory(Provider<LiveEndpoint> liveEndpointProvider,
      Provider<String> tokenProvider) {
    this.liveEndpointProvider = liveEndpointProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public DanmakuRepository get() {
    // Both providers are read on every call, so each get builds a separate repository.
    return danmakuRepository(liveEndpointProvider.get(), tokenProvider.get());
  }

  public static LiveModule_DanmakuRepositoryFactory create(
      Provider<LiveEndpoint> liveEndpointProvider, Provider<String> tokenProvider) {
    return new LiveModule_DanmakuRepositoryFactory(liveEndpointProvider, tokenProvider);
  }

  public static DanmakuRepository danmakuRepository(LiveEndpoint liveEndpoint, String token) {
    return Preconditions.checkNotNull(LiveModule.danmakuRepository(liveEndpoint, token), "Cannot return null from a non-@Nullable @Provides method");
  }
}
