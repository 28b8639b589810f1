/*
 * Declares the UI part of the Dagger graph: it attaches the splash, privacy-policy and live
 * subcomponents and has Dagger generate an injector for each listed activity and the update
 * service, so their fields can be injected.
 */
package com.privoza.ui;

import com.privoza.ui.live.LiveActivity;
import com.privoza.ui.live.LiveComponent;
import com.privoza.ui.main.MainActivity;
import com.privoza.ui.policy.PrivacyPolicyActivity;
import com.privoza.ui.policy.PrivatePolicyComponent;
import com.privoza.ui.splash.SplashActivity;
import com.privoza.ui.splash.SplashComponent;
import com.privoza.ui.template.TemplateUpdateActivity;
import com.privoza.ui.update.AppUpdateService;

import dagger.android.ContributesAndroidInjector;

@dagger.Module(
        subcomponents = {
                SplashComponent.class,
                PrivatePolicyComponent.class,
                LiveComponent.class
        })
public interface UiModule {
    // Each of these bodiless methods only marks a type for code generation; making another
    // activity or service injectable means adding one more such method here.
    @ContributesAndroidInjector
    LiveActivity contributeLiveActivityInjector();

    @ContributesAndroidInjector
    SplashActivity contributeSplashActivityInjector();

    @ContributesAndroidInjector
    PrivacyPolicyActivity contributePrivacyPolicyActivityInjector();

    @ContributesAndroidInjector
    MainActivity contributeMainActivityInjector();

    @ContributesAndroidInjector
    AppUpdateService contributeAppUpdateServiceInjector();

    @ContributesAndroidInjector
    TemplateUpdateActivity contributeTemplateUpdateActivityInjector();
}
