/*
 * KICK frame with no payload; INSTANCE can be reused because the constructor fixes every field.
 */
package com.jalvinor.push.codec;

public class PushKickMessage extends PushMessage<Void> {
    public static final PushKickMessage INSTANCE = new PushKickMessage();
    
    public PushKickMessage() {
        super(new PushMessageHeader(PushCommand.KICK), null);
    }
}
