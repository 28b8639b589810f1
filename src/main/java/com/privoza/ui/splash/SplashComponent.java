/*
 * Subcomponent used solely to inject SplashViewModel's fields; SplashActivity builds one per
 * onCreate.
 */
package com.privoza.ui.splash;

import dagger.Subcomponent;

@Subcomponent
public interface SplashComponent {
    @Subcomponent.Builder
    interface Builder {
        SplashComponent build();
    }

    void inject(SplashViewModel viewModel);
}
