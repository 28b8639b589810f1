package com.jalvinor.push.codec;

/**
 * BIND payload: the alias (user) the connected device is bound to. Flattened beside cmd.
 */
public class PushBindPayload {
    private String alias;

    public PushBindPayload(){}

    public PushBindPayload(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
