/*
 * Builds the Dagger application component at startup, serves it both as the app-wide injector and
 * to activities through a static getter, and logs RxJava errors that reach no subscriber.
 */
package com.privoza.ui;

import android.app.Activity;
import android.util.Log;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import io.reactivex.plugins.RxJavaPlugins;

public class GxyApplication extends DaggerApplication {
  private static final String TAG = "GxyApplication";
  private ApplicationComponent applicationComponent;

  public static ApplicationComponent getApplicationComponent(Activity activity) {
    return ((GxyApplication) activity.getApplication()).applicationComponent;
  }

  @Override
  public void onCreate() {
    // Must come before super.onCreate(), which asks applicationInjector() for this component.
    applicationComponent = DaggerApplicationComponent.builder().context(this).build();
    super.onCreate();
    RxJavaPlugins.setErrorHandler(err -> Log.e(TAG, "rxjava no err handler: ", err));
  }

  @Override
  protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
    return applicationComponent;
  }
}
