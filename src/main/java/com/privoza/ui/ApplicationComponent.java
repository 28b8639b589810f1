/*
 * Declares the app-wide singleton Dagger component that injects GxyApplication using the listed
 * modules. A Context must be bound through the builder before build. appUpdater exposes the
 * singleton AppUpdater to callers that are not injected.
 */
package com.privoza.ui;

import android.content.Context;

import com.privoza.endpoint.EndpointModule;
import com.privoza.manager.ManagerModule;
import com.privoza.ui.update.AppUpdater;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        ApplicationModule.class,
        ManagerModule.class,
        EndpointModule.class,
        UiModule.class
})
public interface ApplicationComponent extends AndroidInjector<GxyApplication> {
    AppUpdater appUpdater();

    @Component.Builder
    interface Builder {
        /**
         * The Context given here becomes injectable for every module in this component.
         */
        @BindsInstance
        Builder context(Context context);

        ApplicationComponent build();
    }
}
