/*
 * Holds the service agreement text as a single string field, exposed through a getter and a
 * setter.
 */
package com.privoza.data.policy;

public class ServiceAgreement {
    private String serviceAgreement;

    public String getServiceAgreement() {
        return serviceAgreement;
    }

    public void setServiceAgreement(String serviceAgreement) {
        this.serviceAgreement = serviceAgreement;
    }
}
