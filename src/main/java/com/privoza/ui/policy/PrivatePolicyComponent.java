/*
 * Dagger subcomponent that injects a PrivatePolicyViewModel created outside Dagger.
 */
package com.privoza.ui.policy;

import dagger.Subcomponent;

@Subcomponent
public interface PrivatePolicyComponent {

    void inject(PrivatePolicyViewModel viewModel);

    @Subcomponent.Builder
    interface Builder{
        PrivatePolicyComponent build();
    }
}
