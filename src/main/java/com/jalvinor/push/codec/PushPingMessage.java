/*
 * PING frame with no payload; the shared INSTANCE avoids allocating one per heartbeat.
 */
package com.jalvinor.push.codec;

public class PushPingMessage extends PushMessage<Void>{
    
    public static final PushPingMessage INSTANCE = new PushPingMessage();
    
    public PushPingMessage() {
        super(new PushMessageHeader(PushCommand.PING), null);
    }
}
