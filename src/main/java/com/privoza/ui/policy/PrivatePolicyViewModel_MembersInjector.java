/*
 * Dagger member injector that writes a provided PolicyEndpoint into PrivatePolicyViewModel's
 * package-private field. PrivacyPolicyActivity reaches it through PrivatePolicyComponent.inject,
 * which must run before init.
 */
package com.privoza.ui.policy;

import com.privoza.endpoint.PolicyEndpoint;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivatePolicyViewModel_MembersInjector
    implements MembersInjector<PrivatePolicyViewModel> {
  private final Provider<PolicyEndpoint> policyEndpointProvider;

  public PrivatePolicyViewModel_MembersInjector(Provider<PolicyEndpoint> policyEndpointProvider) {
    this.policyEndpointProvider = policyEndpointProvider;
  }

  public static MembersInjector<PrivatePolicyViewModel> create(
      Provider<PolicyEndpoint> policyEndpointProvider) {
    return new PrivatePolicyViewModel_MembersInjector(policyEndpointProvider);
  }

  @Override
  public void injectMembers(PrivatePolicyViewModel instance) {
    // Asks the provider on every call; nothing is kept in this class.
    injectPolicyEndpoint(instance, policyEndpointProvider.get());
  }

  public static void injectPolicyEndpoint(
      PrivatePolicyViewModel instance, PolicyEndpoint policyEndpoint) {
    instance.policyEndpoint = policyEndpoint;
  }
}
