/*
 * PONG frame with no payload; INSTANCE is shared since every pong is identical.
 */
package com.jalvinor.push.codec;

public class PushPongMessage extends PushMessage<Void>{
    public static final PushPongMessage INSTANCE = new PushPongMessage();
    
    public PushPongMessage() {
        super(new PushMessageHeader(PushCommand.PONG), null);
    }
}
