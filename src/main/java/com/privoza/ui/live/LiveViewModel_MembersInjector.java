/*
 * Fills the two injected repository fields of LiveViewModel from Dagger providers, which it can
 * assign directly because the fields are package-private in the same package. injectMembers
 * requests one instance from each provider per call; the static inject methods also allow setting
 * a field by hand, for example in tests.
 */
package com.privoza.ui.live;

import com.privoza.data.live.DanmakuRepository;
import com.privoza.data.live.LiveRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveViewModel_MembersInjector implements MembersInjector<LiveViewModel> {
  private final Provider<LiveRepository> liveRepositoryProvider;

  private final Provider<DanmakuRepository> danmakuRepositoryProvider;

  public LiveViewModel_MembersInjector(Provider<LiveRepository> liveRepositoryProvider,
      Provider<DanmakuRepository> danmakuRepositoryProvider) {
    this.liveRepositoryProvider = liveRepositoryProvider;
    this.danmakuRepositoryProvider = danmakuRepositoryProvider;
  }

  public static MembersInjector<LiveViewModel> create(
      Provider<LiveRepository> liveRepositoryProvider,
      Provider<DanmakuRepository> danmakuRepositoryProvider) {
    return new LiveViewModel_MembersInjector(liveRepositoryProvider, danmakuRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveViewModel instance) {
    // Each call asks the provider again, so whether instances are shared depends on the provider's
    // binding.
    injectLiveRepository(instance, liveRepositoryProvider.get());
    injectDanmakuRepository(instance, danmakuRepositoryProvider.get());
  }

  public static void injectLiveRepository(LiveViewModel instance, LiveRepository liveRepository) {
    instance.liveRepository = liveRepository;
  }

  public static void injectDanmakuRepository(LiveViewModel instance,
      DanmakuRepository danmakuRepository) {
    instance.danmakuRepository = danmakuRepository;
  }
}
