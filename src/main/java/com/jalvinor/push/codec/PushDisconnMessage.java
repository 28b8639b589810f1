/*
 * Wraps a force flag in a DISCONNECT frame; the empty constructor exists for deserialization.
 */
package com.jalvinor.push.codec;

public class PushDisconnMessage extends PushMessage<PushDisconnPayload>{
    
    public PushDisconnMessage(){}
    
    public PushDisconnMessage(boolean force) {
        super(new PushMessageHeader(PushCommand.DISCONNECT), new PushDisconnPayload(force));
    }
}
