/*
 * Puts a device id in a BIND frame; the empty constructor leaves header and payload null.
 */
package com.jalvinor.push.codec;

public class PushBindMessage extends PushMessage<PushBindPayload> {
    public PushBindMessage(){}
    
    public PushBindMessage(String deviceId) {
        super(new PushMessageHeader(PushCommand.BIND), new PushBindPayload(deviceId));
    }
}
