/*
 * Dagger subcomponent whose builder takes a token, binds it as the "token" named string that
 * LiveModule needs, and injects the resulting repositories into a LiveViewModel.
 */
package com.privoza.ui.live;

import dagger.BindsInstance;
import dagger.Subcomponent;

import javax.inject.Named;

@Subcomponent(modules = {
        LiveModule.class
})
public interface LiveComponent {
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        Builder token(@Named("token") String token);

        LiveComponent build();
    }

    void inject(LiveViewModel viewModel);
}
