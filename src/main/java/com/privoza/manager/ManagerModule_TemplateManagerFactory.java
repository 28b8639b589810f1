/*
 * Dagger factory that builds a TemplateManager by pulling a Context, a TemplateEndpoint and an
 * FTClient from their providers and passing them to ManagerModule.templateManager.
 */
package com.privoza.manager;

import android.content.Context;

import com.sylatec.common.filetransfer.FTClient;
import com.privoza.endpoint.TemplateEndpoint;
import com.privoza.manager.template.TemplateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one provider per dependency; nothing is resolved until get() is called, so building the
 * factory itself does no work.
 */
public final class ManagerModule_TemplateManagerFactory implements Factory<TemplateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TemplateEndpoint> templateEndpointProvider;

  private final Provider<FTClient> ftClientProvider;

  public ManagerModule_TemplateManagerFactory(Provider<Context> contextProvider,
      Provider<TemplateEndpoint> templateEndpointProvider, Provider<FTClient> ftClientProvider) {
    this.contextProvider = contextProvider;
    this.templateEndpointProvider = templateEndpointProvider;
    this.ftClientProvider = ftClientProvider;
  }

  @Override
  public TemplateManager get() {
    // Each call draws fresh values from the three providers and runs the module method again; this
    // class does no caching itself.
    return templateManager(contextProvider.get(), templateEndpointProvider.get(), ftClientProvider.get());
  }

  /**
   * Static constructor used by generated component code; it only wraps the providers.
   */
  public static ManagerModule_TemplateManagerFactory create(Provider<Context> contextProvider,
      Provider<TemplateEndpoint> templateEndpointProvider, Provider<FTClient> ftClientProvider) {
    return new ManagerModule_TemplateManagerFactory(contextProvider, templateEndpointProvider, ftClientProvider);
  }

  public static TemplateManager templateManager(Context app, TemplateEndpoint templateEndpoint,
      FTClient ftClient) {
    // checkNotNull throws a NullPointerException with this message if the module returns null;
    // ManagerModule.templateManager always returns a new instance, so in the shown code the check
    // never fires.
    return Preconditions.checkNotNull(ManagerModule.templateManager(app, templateEndpoint, ftClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
