/*
 * Holds one policy text string with a getter and a setter, as a plain data carrier.
 */
package com.privoza.data.policy;

public class PrivatePolicy {
    private String privatePolicy;

    public String getPrivatePolicy() {
        return privatePolicy;
    }

    public void setPrivatePolicy(String privatePolicy) {
        this.privatePolicy = privatePolicy;
    }
}
