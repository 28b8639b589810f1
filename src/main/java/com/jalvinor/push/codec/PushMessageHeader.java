/*
 * Carries only the frame's command; PushMessage unwraps it, so cmd becomes the top-level key that
 * also selects the subclass.
 */
package com.jalvinor.push.codec;

public class PushMessageHeader {
    
    private PushCommand cmd;

    public PushMessageHeader() {}
    
    public PushMessageHeader(PushCommand cmd) {
        this.cmd = cmd;
    }

    public PushCommand getCmd() {
        return cmd;
    }

    public void setCmd(PushCommand cmd) {
        this.cmd = cmd;
    }

}
