/*
 * Sets the ftClient field of AppUpdateService from a Provider of FTClient. dagger.android's
 * DaggerService runs member injection in onCreate, so ftClient is set before onStartCommand starts
 * a download.
 */
package com.privoza.ui.update;

import com.sylatec.common.filetransfer.FTClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppUpdateService_MembersInjector implements MembersInjector<AppUpdateService> {
  private final Provider<FTClient> ftClientProvider;

  public AppUpdateService_MembersInjector(Provider<FTClient> ftClientProvider) {
    this.ftClientProvider = ftClientProvider;
  }

  public static MembersInjector<AppUpdateService> create(Provider<FTClient> ftClientProvider) {
    return new AppUpdateService_MembersInjector(ftClientProvider);
  }

  @Override
  public void injectMembers(AppUpdateService instance) {
    // Calls get() once per injection; whether this returns a shared instance depends on the
    // provider's binding.
    injectFtClient(instance, ftClientProvider.get());
  }

  public static void injectFtClient(AppUpdateService instance, FTClient ftClient) {
    instance.ftClient = ftClient;
  }
}
