package com.jalvinor.push.codec;

/**
 * DISCONNECT payload. force also removes the device on the server. Flattened beside cmd.
 */
public class PushDisconnPayload {
    private boolean force;

    public PushDisconnPayload(){}

    public PushDisconnPayload(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
