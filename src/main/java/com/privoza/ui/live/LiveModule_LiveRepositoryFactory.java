/*
 * Dagger factory that builds a LiveRepository on each get by reading the endpoint and token from
 * their providers and calling LiveModule.liveRepository. The static liveRepository method wraps
 * that module call in a null check, so a null result throws with the given message instead of
 * being injected.
 */
package com.privoza.ui.live;

import com.privoza.data.live.LiveRepository;
import com.privoza.endpoint.LiveEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveModule_LiveRepositoryFactory implements Factory<LiveRepository> {
  private final Provider<LiveEndpoint> liveEndpointProvider;

  private final Provider<String> tokenProvider;

  public LiveModule_LiveRepositoryFactory(Provider<LiveEndpoint> liveEndpointProvider,
      Provider<String> tokenProvider) {
    this.liveEndpointProvider = liveEndpointProvider;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public LiveRepository get() {
    // Both providers are read on every call, so each get builds a separate repository.
    return liveRepository(liveEndpointProvider.get(), tokenProvider.get());
  }

  public static LiveModule_LiveRepositoryFactory create(Provider<LiveEndpoint> liveEndpointProvider,
      Provider<String> tokenProvider) {
    return new LiveModule_LiveRepositoryFactory(liveEndpointProvider, tokenProvider);
  }

  public static LiveRepository liveRepository(LiveEndpoint liveEndpoint, String token) {
    return Preconditions.checkNotNull(LiveModule.liveRepository(liveEndpoint, token), "Cannot return null from a non-@Nullable @Provides method");
  }
}
