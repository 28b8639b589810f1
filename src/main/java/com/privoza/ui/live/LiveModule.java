/*
 * Dagger module for the live subcomponent that builds a LiveRepository and a DanmakuRepository,
 * each from the LiveEndpoint and the "token" named string bound by LiveComponent's builder.
 * Neither method has a scope, so each request gets a new instance.
 */
package com.privoza.ui.live;

import com.privoza.data.live.DanmakuRepository;
import com.privoza.data.live.LiveRepository;
import com.privoza.endpoint.LiveEndpoint;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class LiveModule {
    @Provides
    public static LiveRepository liveRepository(LiveEndpoint endpoint, @Named("token") String token) {
        return new LiveRepository(endpoint, token);
    }

    @Provides
    public static DanmakuRepository danmakuRepository(LiveEndpoint endpoint, @Named("token") String token) {
        return new DanmakuRepository(endpoint, token);
    }
}
