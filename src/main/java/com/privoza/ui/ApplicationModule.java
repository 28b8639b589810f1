/*
 * Provides the AppUpdater, built from the injected UpdateEndpoint, as a singleton, so the
 * component creates it once and then reuses it.
 */
package com.privoza.ui;

import com.privoza.endpoint.UpdateEndpoint;
import com.privoza.ui.update.AppUpdater;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    @Provides
    @Singleton
    public static AppUpdater appUpdater(UpdateEndpoint updateEndpoint) {
        return new AppUpdater(updateEndpoint);
    }
}
